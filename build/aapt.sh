#!/usr/bin/env bash
# AARs (target/aar) -> their classes into target/classes; the app's and the libraries'
# resources -> R classes (target/generated-sources/r) and the resource APK that Robolectric
# loads (named in target/test-classes/com/android/tools/test_config.properties), which also
# holds the tests' own layouts (src/test/res).
# With R_DIR set, only the R classes are written there.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p $out/assets $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
res=() pkgs=()
for file in $out/aar/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" -d "$aar"
        [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $out/classes
        for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes; done
    fi
    # Jzvd only tests for the old support AppCompatActivity: its classes, not its resources
    # (they clash with AndroidX appcompat's).
    case $aar in *appcompat-v7-*) continue ;; esac
    [ -n "$(ls -A "$aar/res" 2>/dev/null)" ] && res+=(-S "$aar/res")
    [ -s "$aar/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "cn.jiguang.imui:${pkgs[*]}")
if [ -n "${R_DIR:-}" ]; then
    apk=() rdir=$R_DIR
else
    apk=(-F $out/resources.ap_) rdir=$out/generated-sources/r
fi
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res -S src/test/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" "${apk[@]}"
[ -n "${R_DIR:-}" ] && exit 0
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_merged_assets=$PWD/$out/assets
android_custom_package=com.teldaro.guesthouse
PROPS
