#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in phase generate-sources,
# right after maven-dependency-plugin has copied every AAR dependency (test scope too) to target/aars/.
#  1. each AAR's classes.jar and libs/*.jar -> target/classes (so they are on the compile and test class path)
#  2. Debian's aapt (v1, API 29): R.java for the app and for every library package (target/generated-sources/r)
#     and the compiled resources target/resources.ap_ (Robolectric's binary resources)
#  3. target/test-classes/com/android/tools/test_config.properties: tells Robolectric where they are
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$base/target
fw=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "android-prep.sh: installing aapt android-framework-res unzip (Debian packages)" >&2
    apt-get update -q >&2
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip >&2
  else
    echo "android-prep.sh: needs: apt-get install -y aapt android-framework-res unzip" >&2
    exit 1
  fi
fi

res=(-S "$base/src/main/res")   # the app's first: on a name clash the first -S wins
pkgs=()
for f in "$target"/aars/*.aar; do
  aar=${f%.aar}/
  rm -rf "$aar" && mkdir -p "$aar"
  unzip -qo "$f" -d "$aar"
  if [ -d "${aar}res" ]; then
    # aapt v1 rejects what aapt2 (which built these AARs) takes: <id name=".."/>,
    # a format on a redeclared android: attribute ...
    find "${aar}res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # ... and @id/x used before its @+id/x: declare every id of the library's R.txt up front
    if [ -s "${aar}R.txt" ]; then
      mkdir -p "${aar}res/values"
      { echo '<resources>'
        # only ids that no values file declares already: aapt v1 refuses a second declaration in some file orders
        declared=$(cat "${aar}"res/values*/*.xml 2>/dev/null | grep -oE '<item (name="[^"]*" type="id"|type="id" name="[^"]*")' | grep -oE 'name="[^"]*"' | sed 's/name="//; s/"$//' | sort -u || true)
        awk -v declared="$declared" 'BEGIN { n = split(declared, d, "\n"); for (i = 1; i <= n; i++) seen[d[i]] = 1 }
             $2 == "id" && !($3 in seen) { printf "<item type=\"id\" name=\"%s\"/>\n", $3 }' "${aar}R.txt"
        echo '</resources>'; } > "${aar}res/values/aapt1-ids.xml"
    fi
    res+=(-S "${aar}res")
  fi
  for jar in "${aar}classes.jar" "${aar}"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  # a library with a non-empty R.txt has code that reads its own R class: generate one for its package
  if [ -s "${aar}R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)")
  fi
done

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$fw" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):com.paytm.pgsdk" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
