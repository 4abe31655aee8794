#!/bin/bash
# Build step of the pom (generate-sources): merges src/main/assets with the native stand-ins
# built for this machine, then compiles the resources with Debian's aapt into R and resources.ap_.
# $1: the build folder, $2: java.home
set -e
out="$1"; jh="$2"; root="$(cd "$(dirname "$0")/.." && pwd)"
jni="-I$jh/include -I$jh/include/linux"
rm -rf "$out/assets"; mkdir -p "$out/assets" "$out/native" "$out/generated-sources/r"
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$out/assets/"
for c in "$root"/stubs/native/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  if [ "$name" = game ]; then
    # the engine stand-in ships as the assets library that AGMResManager copies and loads: one
    # chunk, numbered as AGMResManager names chunks (libgame0.so is merged into libgame.so)
    mkdir -p "$out/assets/libs"
    gcc -shared -fPIC $jni -o "$out/assets/libs/libgame0.so" "$c"
  else
    gcc -shared -fPIC $jni -o "$out/native/lib$name.so" "$c"
  fi
done
aapt package -f -m -J "$out/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  -A "$out/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
