#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars, its classes into target/classes.
# Compiles the app's resources with Debian's aapt beside every unpacked AAR's res/: the resource
# package and test_config.properties that Robolectric loads, and the R classes of the libraries.
# The app's own R stays src/main/java/net/welravan/R.java; res/values/public.xml pins its values.
set -euo pipefail
target=$(cd "$1" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes"
for file in "$target"/aars/*.aar; do
  dir=${file%.aar}
  [ -d "$dir" ] && continue
  mkdir -p "$dir" && (cd "$dir" && jar xf "$file")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar"); fi
  done
done
res=(-S "$base/src/main/res")
pkgs=()
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
out=$target/generated-sources/r
rm -rf "$out"
mkdir -p "$out" "$target/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out" -F "$target/resources.ap_"
rm "$out/net/welravan/R.java"
cat > "$target/test-config/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=net.welravan
CONFIG
