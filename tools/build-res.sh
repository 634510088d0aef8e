#!/bin/bash
# Resource step of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aar-files, runs Debian's aapt over the app's res/ and theirs to write R.java and
# the resource APK, tells Robolectric where they are, and merges the AARs' classes into one jar.
# usage: build-res.sh <basedir>
set -euo pipefail
B="$1"; T="$B/target"; AARS="$T/aars"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
RES_ARGS=(-S "$B/src/main/res"); PKGS=()
rm -rf "$AARS"; mkdir -p "$AARS"
for f in "$T"/aar-files/*.aar; do n=$(basename "$f" .aar); mkdir -p "$AARS/$n"; unzip -qo "$f" -d "$AARS/$n"; done
rm -rf "$T/aar-classes"; mkdir -p "$T/aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for d in "$AARS"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/aar-classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/aar-classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'; done
done
# aapt 1 refuses a format on an android: attribute that a styleable names again (aapt 2 ignores it)
# and knows ids only in the <item type="id"> form
sed -i -E -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$AARS"/*/res/values/values.xml 2>/dev/null || true
# aapt 1 takes no forward @id/ references: declare every id that the AARs' layouts define up front
mkdir -p "$T/aar-ids/values"
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$AARS"/*/res/layout* 2>/dev/null | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/aar-ids/values/ids.xml"
RES_ARGS+=(-S "$T/aar-ids")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$EXTRA"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
P
echo "aapt ok: $(find "$T/generated-sources/r" -name R.java | wc -l) R.java files"
# kotlin-android-extensions is built for kotlin-compiler-embeddable: undo that relocation so that
# kotlin-maven-plugin's compiler can load it as a plugin
java -cp "$T/tools/asm.jar:$T/tools/asm-commons.jar" "$B/tools/Unrelocate.java" "$T/tools/kotlin-android-extensions.jar" "$T/tools/kotlin-android-extensions-unrelocated.jar"
# all AAR classes in one jar, a system-scope dependency (kotlin-maven-plugin does not resolve nested
# classes from class files unpacked into target/classes)
(cd "$T/aar-classes" && rm -f "$T/aar-classes.jar" && jar cf "$T/aar-classes.jar" .)
