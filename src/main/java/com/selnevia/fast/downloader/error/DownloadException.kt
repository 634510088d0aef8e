/*
 * Defines an exception type that carries no message or cause.
 */
package com.selnevia.fast.downloader.error

class DownloadException : Exception()
