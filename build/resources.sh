#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources): unpacks the AARs that copy-dependencies left in
# target/aars and target/test-aars, compiles src/main/res with Debian's aapt against
# framework-res.apk into target/onevibe.ap_, writes the libraries' R classes, and points
# Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
gen=$t/generated-sources/aapt
rm -rf "$t/aar" "$gen"
mkdir -p "$t/aar" "$gen" "$t/classes" "$t/test-classes/com/android/tools"

# The AARs in the order pom.xml lists them: dependents before their dependencies, as aapt's -S wants.
aars=$(awk '/<artifactId>/ { gsub(/.*<artifactId>|<\/artifactId>.*/, ""); a = $0 }
            /<type>aar<\/type>/ { print a }' pom.xml)

res_args=()
packages=()
for name in $aars; do
  aar=$(ls "$t"/aars/"$name"-[0-9]*.aar)
  d=$t/aar/$name
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null
  for jar in "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt v1 refuses three aapt2-era forms found in these libraries.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
done

for aar in "$t"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  d=$t/aar/test-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" \
  -F "$t/onevibe.ap_" -J "$gen" -m --non-constant-id --extra-packages "$extra"

# The committed R classes are the ones compiled for the app and for recyclerview.
rm -f "$gen/com/welvaza/onevibe/R.java" "$gen/androidx/recyclerview/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$top/$t/onevibe.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.welvaza.onevibe
EOF
