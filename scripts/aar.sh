#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar: each one's classes.jar
# goes into target/classes (so javac and surefire see it), its res/ joins aapt's resource dirs,
# and aapt makes R for the app and every library package plus the binary resources Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes"
RES=(-S src/main/res)
PKGS="com.welvelio.adsplugin:com.just.library:com.facebook:com.facebook.ads"
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar-x/$n"
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    if [[ "$n" == androidx.test* ]]; then cp "$d/classes.jar" "$T/androidx-test-$n.jar"
    else unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    PKGS="$PKGS:$p"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  --custom-package com.tools.dminibrowser --extra-packages "$PKGS" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com-android-tools-test_config.tmp" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.tools.dminibrowser
EOF
mkdir -p "$T/classes/com/android/tools"
mv "$T/test-classes/com-android-tools-test_config.tmp" "$T/classes/com/android/tools/test_config.properties"
