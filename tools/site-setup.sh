#!/bin/bash
# Test-resource step of the Maven build (generate-test-resources) for site.SiteServer, the stand-in
# for the photo site's web server: makes target/site/ with a self-signed key for www.instagram.com
# and instagram.com (site.p12), a trust store holding its certificate (truststore.p12, site.crt) and
# a hosts file (hosts) pointing those names, localhost and this machine's name at 127.0.0.1.
# The test JVM uses -Djavax.net.ssl.trustStore=target/site/truststore.p12 and
# -Djdk.net.hosts.file=target/site/hosts. Idempotent: the key is only made once.
# usage: site-setup.sh <basedir>
set -euo pipefail
D="$1/target/site"; P=changeit
mkdir -p "$D"
kt() { local out; out=$(keytool "$@" 2>&1) || { echo "$out" >&2; return 1; }; }  # quiet unless it fails
if [ ! -s "$D/site.p12" ] || [ ! -s "$D/site.crt" ] || [ ! -s "$D/truststore.p12" ]; then
  rm -f "$D/site.p12" "$D/site.crt" "$D/truststore.p12"
  kt -genkeypair -alias site -keyalg RSA -keysize 2048 -validity 36500 -storetype PKCS12 \
    -keystore "$D/site.p12" -storepass "$P" -keypass "$P" -dname "CN=www.instagram.com" \
    -ext "SAN=dns:www.instagram.com,dns:instagram.com"
  kt -exportcert -rfc -alias site -keystore "$D/site.p12" -storepass "$P" -file "$D/site.crt"
  kt -importcert -noprompt -alias site -file "$D/site.crt" -storetype PKCS12 \
    -keystore "$D/truststore.p12" -storepass "$P"
fi
H=$(hostname 2>/dev/null || uname -n)
printf '127.0.0.1 www.instagram.com instagram.com localhost %s\n' "$H" > "$D/hosts.tmp"
mv -f "$D/hosts.tmp" "$D/hosts"
