#!/usr/bin/env bash
# Makes R (for the app's own R packages and each library's) and the resources .ap_ with Debian's
# aapt, puts the unpacked AARs' classes on the class path and tells Robolectric where the
# resources are. Called by the build (pom.xml, generate-sources) with the build folder.
set -euo pipefail
build="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
fw=/usr/share/android-framework-res/framework-res.apk
[ -x "$(command -v aapt)" ] && [ -f "$fw" ] || { echo "aapt-r.sh: needs: apt-get install aapt android-framework-res" >&2; exit 1; }

# The R packages the code imports; each is one view of the one res/ tree.
pkgs="cn.com.dk.frame:cn.com.dk.module.common:cn.com.dk.city.citypicker:com.dk.life.module.common"
pkgs="$pkgs:com.dk.life.module.cate:com.dk.life.module.mine:com.dk.life.module.home"
pkgs="$pkgs:com.dk.life.module.login:com.dk.life.module.by:com.zenrorel.thirdauth"

res=(-S "$root/src/main/res")
for file in "$build"/libs/*.aar "$build"/libs/*.apklib; do
  lib="${file%.*}"
  [ -d "$lib" ] || unzip -q "$file" -d "$lib"
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res+=(-S "$lib/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)"
  fi
  # An AAR's classes go where javac and the tests find them.
  if [ -f "$lib/classes.jar" ] && [ ! -f "$lib/.unpacked" ]; then
    mkdir -p "$build/classes"
    unzip -oq "$lib/classes.jar" -d "$build/classes" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: only META-INF
    touch "$lib/.unpacked"
  fi
done

gen="$build/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -A "$root/src/main/assets" \
  -I "$fw" -J "$gen" --extra-packages "$pkgs" -F "$build/resources.ap_"

cfg="$build/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_resource_apk=$build/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=cn.com.dk.life
CFG
