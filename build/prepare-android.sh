#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts the AARs' classes on the class path, rewrites
# SmartRefreshLayout's old support-library references to androidx, and has Debian's aapt write R for the
# app and every library together with the resource apk that Robolectric loads.
set -euo pipefail
target=$1 framework=$2
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r"
packages=() resdirs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    # aapt v1 does not know the <id name="x"/> shorthand.
    [ -f "$dir/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
  fi
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
python3 "$(dirname "$0")/jetify.py" "$target/classes/com/scwang"
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.caltevio.coupon$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${resdirs[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/app-res.apk"
