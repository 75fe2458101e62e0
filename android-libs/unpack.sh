#!/usr/bin/env bash
# Unzips each AAR that copy-dependencies put in target/aar: its res/ and manifest stay under target/aars/NAME for
# aapt, its classes.jar (and libs/*.jar) go into target/classes so that the app compiles and runs against them.
set -euo pipefail
t="$1"
rm -rf "$t/aars"; mkdir -p "$t/aars" "$t/classes"
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d="$t/aars/$name"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"; done
  # aapt v1 does not know aapt2's <id name="x"/> in values files.
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
done
