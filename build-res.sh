#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied, puts
# their classes on the class paths, builds the sign database asset from its SQL text and runs
# aapt, which writes the R classes and the resource package that Robolectric loads.
# Usage: bash build-res.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2

unpack() { # <aar folder> <classes folder>
  for aar in "$target/aar/$1"/*.aar; do
    dir="$target/aar/x/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
mkdir -p "$target/classes" "$target/test-classes"
rm -rf "$target/aar/x"
mkdir -p "$target/aar/x"
unpack main "$target/classes"
unpack test "$target/test-classes"

mkdir -p "$target/assets"
rm -f "$target/assets/db_de.db"
sqlite3 "$target/assets/db_de.db" < src/main/sql/db_de.sql

res=(-S src/main/res)
packages=()
for dir in "$target"/aar/x/*; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" -A "$target/assets" -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$extra"
