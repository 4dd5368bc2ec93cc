#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class path and links the resources
# with Debian's aapt2 into R.java and target/resources.ap_.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/aar $T/res-zips
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/res-zips
libs=()
packages=()
for scope in main test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$T/aar/$name
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d $out
        done
        if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o $T/res-zips/$name.zip
            libs+=($T/res-zips/$name.zip)
            packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
        fi
    done
done
aapt2 compile --dir src/main/res -o $T/res-zips/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
    --java $T/generated-sources/r -o $T/resources.ap_ --extra-packages "$extra" \
    "${libs[@]}" -R $T/res-zips/app.zip
