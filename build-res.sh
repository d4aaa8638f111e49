#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>/, puts their classes on the class path
# (target/classes, or target/test-classes for test-scope ones) and runs Debian's aapt over src/main/res plus every
# AAR's res/ to make R.java (final ids) and target/resources.ap_; then writes Robolectric's test_config.properties.
set -eo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*/*.aar; do
  dir=${aar%.aar}
  scope=$(basename "$(dirname "$aar")")
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
  if [ "$scope" != test ] && [ -s "$dir/R.txt" ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  elif [ "$scope" != test ] && [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$T/generated-sources/r" -F "$T/resources.ap_" 2>&1 | { grep -v "^warning: string" || true; }
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.quaralia.app
PROPS
