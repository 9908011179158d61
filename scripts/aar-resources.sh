#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml). Unpacks the AAR dependencies listed in
# target/aars-main.txt and target/aars-test.txt: their classes go to target/classes and
# target/test-classes. Then Debian's aapt builds target/resources.ap_ (for Robolectric) and the
# libraries' R classes from src/main/res and the libraries' res. The committed R classes of
# com.landatec.study and androidx.recyclerview stay; src/main/res/values/public.xml pins their ids.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
work=$target/aars
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work/r" "$gen" "$target/classes" "$target/test-classes"

res_args=()
packages=()
unpack() { # $1: list of AAR paths, $2: where their classes go
    local aar dir jar
    for aar in $(tr ':' ' ' < "$1"); do
        dir=$work/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        [ "$2" = "$target/classes" ] || continue
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # Three things in the libraries' res that aapt v1 rejects.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
            find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
            res_args+=(-S "$dir/res")
        fi
    done
}
unpack "$target/aars-main.txt" "$target/classes"
unpack "$target/aars-test.txt" "$target/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'com.landatec.study' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$work/r" -F "$target/resources.ap_"
rm -rf "$work/r/com/landatec/study" "$work/r/androidx/recyclerview"
cp -r "$work/r/." "$gen/"
