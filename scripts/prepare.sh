#!/bin/bash
# Build step (generate-sources): copies the compiled part of src/main/java (all but build-excludes.txt) to
# target/filtered-src, unpacks the AARs' classes into target/classes, and makes R and the resource APK with aapt.
set -e
ARG=${1:-}
cd "$(dirname "$0")/.."
T=$(realpath -m "${ARG:-target}")
rm -rf $T/filtered-src && mkdir -p $T/filtered-src $T/classes $T/aar-x $T/test-aar-classes $T/test-classes/com/android/tools
cp -r src/main/java/. $T/filtered-src/
EXCL=${EXCLUDES:-build-excludes.txt}
if [ -f "$EXCL" ]; then
  grep -v '^\s*#' "$EXCL" | grep -v '^\s*$' | while read -r f; do rm -f "$T/filtered-src/$f"; done
fi
RES_ARGS=(); PKGS=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $T/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/aar-x/test-$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  unzip -qq -o "$d/classes.jar" -d $T/test-aar-classes -x 'META-INF/*' 2>/dev/null || true
done
APP_PKGS="com.belravel.nba.mobileapp:com.belravel.common.android:com.belravel.nbamoji:com.example.testapp"
EXTRA=$(IFS=:; echo "${PKGS[*]}"):$APP_PKGS
mkdir -p $T/generated-sources/r
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S ${RES_DIR:-src/main/res} "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$EXTRA"
# the three given R.java files stand in the sources: drop the generated copies of their packages
rm -f $T/generated-sources/r/com/belravel/residemenu/R.java $T/generated-sources/r/com/belravel/nativemedia/R.java \
  $T/generated-sources/r/com/belravel/common/integration/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belravel.nba2kleague
EOT
