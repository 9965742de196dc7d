#!/usr/bin/env bash
# Unpacks the AARs and apklibs that maven-dependency-plugin copied to $1, then has Debian's aapt make R
# (target/generated-sources/r) and the resource package that Robolectric loads
# (target/resources.ap_) from src/main/AndroidManifest.xml, src/main/res and the AARs' res.
set -euo pipefail
aars=$1
target=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$aars/x"
res_args=()
packages=()
for aar in "$aars"/*.aar "$aars"/*.apklib; do
    name=$(basename "$aar"); name=${name%.*}
    dir="$aars/x/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 can't read aapt2's <id name="x"/>
        find "$dir" -path '*/res/values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    case "$name" in
        # classes only: the support library's resources would clash with androidx's in aapt
        com.android.support.*) continue ;;
    esac
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ] || [ "${aar%.apklib}" != "$aar" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

rm -f "$target/resources.ap_"
# the app's own library packages that import their R under their own name
packages+=(com.norterix.netframework com.renteno)
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" 2>&1 | grep -v 'ResourceType' || true
[ -f "$target/resources.ap_" ]

# Robolectric finds the resources through this file on the test class path
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.norterix.app
PROPS
