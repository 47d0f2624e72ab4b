#!/bin/bash
# Links app res + every unpacked AAR's res into one resource APK with Debian's aapt (AAPT1),
# generates R.java for the app and every AAR package, and writes Robolectric's test_config.properties.
# Args: <basedir> <build dir> <app package> [<other packages that use R, colon-separated>]
set -euo pipefail
BASE=$1; T=$2; PKG=$3; OWN=${4:-}
AAR=$T/aar
GEN=$T/generated-sources/r
CFG=$T/generated-test-resources/robolectric-config/com/android/tools
ASSETS=$T/merged-assets
APK=$T/resources.ap_
FRAMEWORK=${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$GEN" "$ASSETS" "$AAR" "$T/aar-test"; mkdir -p "$GEN" "$CFG" "$ASSETS"

# unpack AARs (plexus-archiver used by maven-dependency-plugin has no 'aar' unarchiver)
for kind in main test; do
  out=$AAR; [ $kind = test ] && out=$T/aar-test
  mkdir -p "$out"
  for f in "$T/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); mkdir -p "$out/$n"
    unzip -qo "$f" -d "$out/$n" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
  done
done

# AAPT1 compatibility fixes for AAPT2-era AAR resources (only if SANITIZE!=0):
#  - <id name="x"/>                    -> <item type="id" name="x"/>   (lifecycle 2.3+, savedstate 1.1+)
#  - <attr format=".." name="android:x"> -> <attr name="android:x">    (constraintlayout 2.x styleables)
if [ "${SANITIZE:-1}" != 0 ]; then
  find "$AAR" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  #  - forward "@id/x" references in layouts (material 1.3+ timepicker) -> "@+id/x"
  find "$AAR" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
fi

resargs=(-S "$BASE/src/main/res")
pkgs=()
IFS=: read -r -a own <<< "$OWN"; pkgs+=("${own[@]}")
for d in "$AAR"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${resargs[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --custom-package "$PKG" \
  --extra-packages "$extra" \
  -F "$APK"
set +x

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
echo "aapt.sh: $(find "$GEN" -name R.java | wc -l) R.java files, apk $(stat -c %s "$APK") bytes"
