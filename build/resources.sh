#!/usr/bin/env bash
# The resource step of the build: unpacks the AARs that Maven copied to target/aars (their classes
# onto the compile classpath in target/classes, their res/ to aapt), then runs Debian's aapt to make
# R (for the app and every library package) and the packaged resources that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=$T/generated-sources/r
AP=$T/resources.ap_
mkdir -p "$T/aar" "$T/classes" "$OUT" "$T/test-classes/com/android/tools"
res_args=()
packages=(com.telnevan.frame com.welvozo.login com.tencent.qcloud.uikit)
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && (cd "$T/classes" && unzip -q -o "../../$dir/classes.jar")
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && unzip -q -o "../../$j"); done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
  fi
done
# AARs only the tests use (Robolectric's androidx.test) go onto the test classpath.
for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] && [ ! -f "$T/aars/$(basename "$aar")" ] || continue
  mkdir -p "$T/test-classes" && unzip -q -o -j "$aar" classes.jar -d "$T/test-aar" 2>/dev/null || true
  [ -f "$T/test-aar/classes.jar" ] && (cd "$T/test-classes" && unzip -q -o ../test-aar/classes.jar) && rm "$T/test-aar/classes.jar"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$OUT" -F "$AP" --extra-packages "$extra"
# aapt writes com/welvozo/happy/Manifest.java for the declared permission; the tree holds it already.
rm -f "$OUT/com/welvozo/happy/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$AP
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.welvozo.happy
android_merged_assets=$(pwd)/src/main/assets
PROPS
