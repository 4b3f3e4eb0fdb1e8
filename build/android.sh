#!/usr/bin/env bash
# Unpacks the AAR libraries (classes onto the class paths, res/ to aapt) and runs Debian's aapt:
# R for the app and the libraries' packages, and the resource apk that Robolectric loads.
set -euo pipefail
target=$1; framework=$2
x=$target/aar-unpacked
rm -rf "$x"; mkdir -p "$x" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
res=(); pkgs=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-aar-classes
  [ -d "$target/aar/$scope" ] || continue
  for aar in $(find "$target/aar/$scope" -name '*.aar' | sort); do
    d=$x/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
      pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
    fi
  done
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res[@]}" \
  "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$target/generated-sources/r" -F "$target/resources.ap_"
