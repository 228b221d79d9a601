#!/usr/bin/env bash
# Turns the AARs into something javac and Robolectric can use, runs Debian's aapt over the app's
# and the libraries' resources to make R, and builds the host stand-in of NativeImageProcessor.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native $T/aar-x
res_args=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qq -o "$dir/classes.jar" -d $T/classes '*.class'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets_args=()
if [ -d src/main/assets ]; then
    assets_args=(-A src/main/assets)
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets_args[@]}" -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$extra"
{
    echo "android_resource_apk=$PWD/$T/resources.ap_"
    echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
    if [ -d src/main/assets ]; then
        echo "android_merged_assets=$PWD/src/main/assets"
    fi
} > $T/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -o $T/native/libNativeImageProcessor.so stubs/native/NativeImageProcessor.c
