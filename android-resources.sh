#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied and turns them into what javac
# and Robolectric need. Their classes go into target/classes (test-only AARs into target/test-classes),
# their assets are merged, and one aapt call builds R for the app and every library together with
# the resource table that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
aars=$target/aar
gen=$target/generated-sources/r
assets=$target/android/assets
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$assets" "$target/android"

for aar in "$aars"/*/*.aar; do
    lib=${aar%.aar}
    [ -d "$lib" ] || unzip -qo "$aar" -d "$lib"
done

res=()
packages=()
for lib in "$aars"/main/*/; do
    for jar in "$lib"classes.jar "$lib"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$lib"res ] && res+=(-S "${lib}res")
    [ -d "$lib"assets ] && cp -r "$lib"assets/. "$assets"/
    packages+=("$(grep -o 'package="[^"]*"' "$lib"AndroidManifest.xml | head -1 | cut -d'"' -f2)")
done
for lib in "$aars"/test/*/; do
    unzip -qo "$lib"classes.jar -d "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A "$assets" \
    -I "$framework" -J "$gen" -F "$target/android/resources.ap_" --extra-packages "$extra"
