#!/bin/bash
# Unpacks the AARs that Maven copied (OUT/aar-libs, test-only ones in OUT/aar-test-libs), puts their
# classes where javac and surefire see them, and links the app's resources with them through Debian's
# aapt: R.java for the app and each library package (OUT/generated-sources/r) and the resource apk that
# Robolectric reads (OUT/hxShop-res.apk, named in com/android/tools/test_config.properties).
# Usage: android-res.sh OUT CLASSES_DIR TEST_CLASSES_DIR   (run from the project's root)
set -euo pipefail
OUT=$(realpath -m "$1"); CLASSES=$2; TEST_CLASSES=$3; ROOT=$(pwd)
rm -rf "$OUT/aar" "$OUT/generated-sources/r"
mkdir -p "$OUT/aar" "$OUT/generated-sources/r" "$CLASSES" "$TEST_CLASSES/com/android/tools"
unpack() { # aar dir, classes dir
    local n d j
    for f in "$1"/*.aar; do
        [ -e "$f" ] || continue
        n=$(basename "$f" .aar); d="$OUT/aar/$n"
        unzip -qo "$f" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
        done
        echo "$d"
    done
}
res=(); pkgs=()
for d in $(unpack "$OUT/aar-libs" "$CLASSES"); do
    [ -d "$d/res" ] || continue
    # aapt 10 (API 29) reads neither <id name=".."/> nor the attr android:lStar that newer AARs declare.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
unpack "$OUT/aar-test-libs" "$TEST_CLASSES" > /dev/null
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$OUT/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$OUT/hxShop-res.apk"
# The app keeps its own com.lantazo.hxShop.Manifest (the custom permissions): drop aapt's copy.
rm -f "$OUT/generated-sources/r/com/lantazo/hxShop/Manifest.java"
# core's classes read ColorStateListItem_android_lStar: give it the value of ColorStateListItem_lStar.
find "$OUT/generated-sources/r" -name R.java -exec perl -pi -e \
    's/^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*(\w+);/$&\n$1public static $2int ColorStateListItem_android_lStar = $3;/' {} +
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$OUT/hxShop-res.apk
android_custom_package=com.lantazo.hxShop
CONF
