#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied the AARs to target/aars.
# Each AAR is unpacked into a folder of its own; its classes go to target/classes (the
# androidx.test ones, which only the tests use, to target/test-classes), and aapt links its
# resources and assets with the app's, writing R for the app and for every library package.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aars-unpacked" "$target/assets" "$target/generated-sources/aapt"
mkdir -p "$target/aars-unpacked" "$target/classes" "$target/test-classes" "$target/assets" "$target/generated-sources/aapt"
res=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars-unpacked/$name"
  unzip -qo "$aar" -d "$dir"
  classes="$target/classes"
  case "$name" in androidx.test*) classes="$target/test-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  case "$name" in androidx.test*) continue ;; esac
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$target/assets/"; fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${res[@]}" \
  -A "$target/assets" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/aapt" \
  -F "$target/resources.ap_"
