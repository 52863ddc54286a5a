#!/bin/bash
# Compile Android resources with Debian's aapt and expose AAR classes to javac/surefire.
# Usage: android-res.sh <project.basedir> <project.build.directory>
# Expects maven-dependency-plugin:copy-dependencies to have copied every AAR into <builddir>/aar/.
set -euo pipefail
BASE=$1 OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
# consume the AARs copied by this build (copy-dependencies never deletes, so stale versions would pile up)
trap 'rm -rf "$OUT/aar"' EXIT
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

res=(-S "$BASE/src/main/res") pkgs=()
rm -rf "$OUT/aar-x"; mkdir -p "$OUT/aar-x"
for aar in "$OUT"/aar/*.aar; do
  d=$OUT/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  # AAR code: classes.jar (+ any libs/*.jar) extracted into target/classes, so javac and surefire see it
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$OUT/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt2-only syntax that aapt 1 rejects, rewritten to aapt-1 equivalents:
    #  <id name="x"/> -> <item type="id" name="x"/>;  format="..." on <attr name="android:..."> references dropped;
    #  forward id references in layouts ("@id/x" before "@+id/x") -> "@+id/x"
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res+=(-S "$d/res")
  fi
  # an R class is needed for every library whose code uses R (non-empty R.txt)
  # except androidx.cardview, whose R is the project's own src/main/java/androidx/cardview/R.java
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -s "$d/R.txt" ] && [ "$p" != androidx.cardview ] && pkgs+=("$p")
done
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" "${res[@]}" "${assets[@]}" \
  -J "$GEN" ${extra:+--extra-packages "$extra"} -F "$OUT/resources.ap_"

pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$pkg
PROPS
echo "android-res: ${#pkgs[@]} library R packages, $(( (${#res[@]} / 2) - 1 )) AAR res dirs"
