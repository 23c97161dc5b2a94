#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes go to
# target/classes (Maven puts no AAR on a class path), their res folders go to aapt, which makes
# one R for the app and every library package, and the resource table Robolectric reads.
set -euo pipefail
base=$1; target=$2
aar_dir=$target/aar; out=$target/aar-unpacked; gen=$target/generated-sources/r
mkdir -p "$out" "$target/classes" "$gen" "$target/test-classes/com/android/tools"
res_args=(); pkgs="com.dortero.csloan:com.dortero.csmall:com.scwang.smartrefresh.layout"
for aar in "$aar_dir"/*.aar; do
  name=$(basename "$aar" .aar); dir=$out/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; }
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) -J "$gen" --extra-packages "$pkgs" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanririo.guimi
PROPS
