#!/usr/bin/env bash
# Part of the Maven build (generate-sources): puts the classes of the unpacked AARs on the class
# path, then runs Debian's aapt over the app's resources and the AARs' resources. aapt writes R for
# the app, for each package that the code imports R from and for each library, and the resource
# package that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/aapt
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

packages=(app com.app.pikkn)
res_args=(-S "$base/src/main/res")
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ]; then
    unzip -qo "$file" -d "$aar"
    # aapt2's short form of an id item, which aapt reads only in its long form; android:lStar,
    # which this framework lacks (see below)
    [ -d "$aar/res" ] && find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
  fi
  # androidx.test (Robolectric's) serves the tests alone
  case $(basename "$aar") in androidx.test.*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ "$out" = "$target/classes" ] || continue
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# android:lStar (API 31) is not in that framework: its styleable index reads the library's own lStar
find "$gen" -name R.java -exec sed -i \
  's/^\( *public static \(final \)\?int ColorStateListItem_\)lStar\( *= *[0-9]*;\)$/&\n\1android_lStar\3/' {} +

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=place.psycho.prototype
PROPS
