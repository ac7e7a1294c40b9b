#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AAR dependencies (their classes go to target/classes,
# their res/ and assets/ to aapt), rewrites the old support-library AARs and glide to androidx with jetifier,
# and runs Debian's aapt: R.java for the app and for each library package, and the resources apk
# that Robolectric loads (com/android/tools/test_config.properties points it there).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/jetified" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"

for aar in "$T"/aar-deps/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    [ -d "$dir" ] && continue
    src=$aar
    case "$name" in
        core-0.9.6.0|library-1.4.2|zxing-android-embedded-*)
            src=$T/jetified/$name.aar
            java -cp "$T/jetifier/*" build/Jetify.java "$aar" "$src" ;;
    esac
    mkdir -p "$dir"
    unzip -qo "$src" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects these forms that newer AARs use
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
done

# glide 3 is a plain jar built on the support library: jetified like the AARs above
for jar in "$T"/support-jars/*.jar; do
    out=$T/jetified/$(basename "$jar")
    [ -f "$out" ] && continue
    java -cp "$T/jetifier/*" build/Jetify.java "$jar" "$out"
    unzip -qo "$out" -d "$T/classes"
done

res=(-S src/main/res)
[ -d src/main/res ] || res=()
packages=()
assets=$T/merged-assets
rm -rf "$assets"; mkdir -p "$assets"
for dir in "$T"/aars/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets/"

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -A "$assets" -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.telrivan.benyalai
PROPS
