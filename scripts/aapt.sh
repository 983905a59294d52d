#!/usr/bin/env bash
# Generates R.java (app, libraries, corelib/foundation/media) and the compiled resources that Robolectric reads,
# with Debian's aapt against framework-res.apk.
set -euo pipefail
target="$1"; framework="$2"
base=$(cd "$(dirname "$0")/.." && pwd)
res=(-S "$base/src/main/res")
packages="com.baidu.nani.corelib:com.baidu.nani.foundation:com.baidu.nani.media"
for dir in "$target"/aar-res/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(cat "$dir/package" 2>/dev/null || true)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" "${assets[@]}" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"
