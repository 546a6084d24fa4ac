#!/usr/bin/env bash
# Called by pom.xml in generate-sources: unpacks each AAR that Maven copied to target/aar-files,
# puts its classes on the class path (target/classes), and runs Debian's aapt once over the app's
# res/ and every AAR's res/ to make R.java and the resource APK that Robolectric loads.
# usage: android-res.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1 framework=$2
aars=$target/aars
# unpacked anew whenever the set of AARs or this script changes
sig=$( (ls "$target"/aar-files; cat "$0" build/Jetify.java) | md5sum)
if [ "$(cat "$aars/.sig" 2>/dev/null)" != "$sig" ]; then
  rm -rf "$aars"
fi
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r"
echo "$sig" > "$aars/.sig"
for f in "$target"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  unzip -qo "$f" -d "$d"
  # aapt 1 does not know the <id name=".."/> shorthand of newer AARs
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
  fi
  # a library still built on the old support library is moved onto AndroidX first
  if unzip -p "$d/classes.jar" | grep -ac 'android/support/v4' >/dev/null; then
    java -cp "$target/tools/asm.jar:$target/tools/asm-commons.jar:$target/tools/asm-tree.jar" build/Jetify.java "$d/classes.jar" "$d/classes-x.jar"
    mv "$d/classes-x.jar" "$d/classes.jar"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$target/classes"
  done
done
res=(-S src/main/res)
pkgs=cn.alrinix.ql
for d in "$aars"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$framework" --extra-packages "$pkgs" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
