#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): unpacks the AARs that maven-dependency-plugin
# copied, puts their classes on the class path, patches their resources so Debian's aapt 1 reads
# them (never the project's own), and runs aapt once to make R and target/resources.ap_.
set -euo pipefail
base=$1
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1 folder of .aar files, $2 class output folder
  local a n d j
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar); d=$target/aar-unpacked/$n
    unzip -q -o "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      if grep -q 'package="android\.support' "$d/AndroidManifest.xml"; then
        # pre-AndroidX support libraries: their enum/flag attrs clash with AndroidX's, keep one definition
        find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
          's#<attr\b[^>]*?\bname="([^"]+)"[^>]*>(?:\s|<!--.*?-->)*(?:<(?:enum|flag)\b[^>]*/>(?:\s|<!--.*?-->)*)+</attr>#<attr name="$1"/>#gs' {} +
      fi
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
res=(); pkgs=()
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"
assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  "${assets[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
