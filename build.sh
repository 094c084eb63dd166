#!/usr/bin/env bash
# Builds and tests the app:  ./build.sh [maven args]
# Starts it:                 ./build.sh start [email password [username [keys]]]
# Step 1 unpacks the AARs, puts their classes into one jar and compiles the resources with aapt;
# step 2 runs Maven, which finds that jar through the profile "aar-classes".
set -euo pipefail
cd "$(dirname "$0")"
T=target/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T" target/generated-sources/r target/generated-test-resources
mkdir -p "$T/files" "$T/classes" target/generated-sources/r target/generated-test-resources/com/android/tools
mvn -q -B dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory="$T/files"

res_args=() packages=()
for aar in "$T"/files/*.aar; do
    dir="$T/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 refuses <id name="x"/> in values files.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
(cd "$T/classes" && jar cf ../classes.jar .)

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$FRAMEWORK" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F "$T/resources.ap_"
# The app keeps its own R.java with fixed ids (src/main/res/values/public.xml gives aapt the same).
rm -f target/generated-sources/r/com/renravia/hdmovo/R.java
# TMDB_API_KEY from local.properties (untracked; blank without it) becomes BuildConfig.TMDB_API_KEY.
key=
[ -f local.properties ] && key=$(sed -n 's/^[[:space:]]*TMDB_API_KEY[[:space:]]*[=:]//p' local.properties | tail -1 | tr -d ' \t\r"\\')
printf 'package com.renravia.hdmovo;\n\npublic final class BuildConfig {\n    public static final String TMDB_API_KEY = "%s";\n}\n' \
    "$key" > target/generated-sources/r/com/renravia/hdmovo/BuildConfig.java
cat > target/generated-test-resources/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.renravia.hdmovo
EOF

# The stand-in server's certificate, for every host the app names (stubs/hosts).
mkdir -p target/stubs
rm -f target/stubs/*.p12
san=$(awk '!/^#/ && NF>1 {printf "%sdns:%s", (n++ ? "," : ""), $2}' stubs/hosts)
keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias stub -dname CN=stubs \
    -ext "SAN=$san" -keystore target/stubs/server.p12 -storetype PKCS12 -storepass changeit -noprompt 2>/dev/null
keytool -exportcert -alias stub -keystore target/stubs/server.p12 -storepass changeit -file target/stubs/server.cer 2>/dev/null
keytool -importcert -alias stub -file target/stubs/server.cer -keystore target/stubs/trust.p12 -storetype PKCS12 \
    -storepass changeit -noprompt 2>/dev/null

if [ "${1:-}" = start ]; then
    shift
    exec mvn -B -q test -Dtest=Start \
        -Dstart.email="${1:-}" -Dstart.password="${2:-}" -Dstart.username="${3:-}" -Dstart.keys="${4:-}"
fi
[ "${1:-}" = prepare ] && exit 0
exec mvn -B test "$@"
