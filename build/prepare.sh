#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this script
#  1. unpacks every AAR that Maven copied to target/aar and unzips its classes onto the class path
#     (target/classes, or target/test-aar-classes for the test-only androidx.test AARs);
#  2. makes R (for com.cytalix.tutor, com.brabevel.common and each AAR's package) and the resource
#     table target/resources.ap_ with Debian's aapt, against Debian's framework-res.apk;
#  3. builds empty stand-ins, with gcc, of the four native libraries that
#     CytaLixApplication.loadLibs loads, into target/native (on java.library.path).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAR=$T/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r $T/native

res=(-S src/main/res)
pkgs=com.brabevel.common
for a in "$AAR"/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$a" -d "$d"; fi
  case $(basename "$d") in
    androidx.test*) out=$T/test-aar-classes ;;
    *) out=$T/classes ;;
  esac
  if [ ! -e "$d/.unzipped" ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # unzip exits 11 when a jar holds no META-INF to leave out
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    touch "$d/.unzipped"
  fi
  case $(basename "$d") in androidx.test*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then pkgs="$pkgs:$pkg"; fi
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$pkgs" \
  -F $T/resources.ap_

for lib in openh264 encoder QuCore-ThirdParty QuCore; do
  if [ ! -f "$T/native/lib$lib.so" ]; then
    gcc -shared -fPIC -x c /dev/null -o "$T/native/lib$lib.so"
  fi
done
