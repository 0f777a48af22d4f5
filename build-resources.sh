#!/usr/bin/env bash
# Resource step of the Maven build (run by exec-maven-plugin at generate-sources): unpacks the
# AARs listed by maven-dependency-plugin, puts their classes on the main or test classpath, and
# runs Debian's aapt over the app's and the libraries' res/ to make the R classes and the resource
# package that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res_args=()
packages=()
# build-classpath writes no trailing newline (BUILD-NOTES 7).
main_aars=$(cat "$T/aars-main.txt"; echo)
for aar in $( (cat "$T/aars-test.txt"; echo) | tr ':' '\n'); do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    # Test-only AARs (brought by Robolectric) go to the test classpath.
    out="$T/test-classes"
    case ":$main_aars:" in *":$aar:"*) out="$T/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ "$out" = "$T/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 refuses a format on attributes of the android namespace (BUILD-NOTES 6).
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mirefen.core
EOF
