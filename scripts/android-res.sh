#!/usr/bin/env bash
# Unpacks the support library's AARs (copied by maven-dependency-plugin into $1): their classes go
# into target/classes, their resources beside them. Then Debian's aapt links the app's resources with
# theirs against the framework ($2), writing R (app and libraries) and target/resources.ap_.
set -e
aar_dir=$1; framework=$2
mkdir -p target/classes target/generated-sources/r
res=(); pkgs=''
for aar in "$aar_dir"/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*' || [ $? = 11 ]
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "${pkgs#:}" -I "$framework" -J target/generated-sources/r -F target/resources.ap_
