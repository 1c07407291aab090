#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): unpacks the AARs' classes onto the class paths,
# makes R and the resource APK with aapt, and compiles the aidl files with aidl.
set -euo pipefail
target=$1 framework=$2
gen_r=$target/generated-sources/r gen_aidl=$target/generated-sources/aidl
mkdir -p "$target/classes" "$target/test-classes" "$gen_r" "$gen_aidl"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar) dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  classes=$target/classes
  case $name in androidx.test.*) classes=$target/test-classes;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$framework" \
  ${extra:+--extra-packages "$extra"} -J "$gen_r" -F "$target/resources.ap_"
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read -r f; do
    grep -q '^parcelable' "$f" || aidl -Isrc/main/aidl -o"$gen_aidl" "$f"
  done
fi
