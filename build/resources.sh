#!/bin/bash
# Build step (run by exec-maven-plugin in generate-sources): unpacks the AARs onto the class
# paths, makes R for the app and its libraries with Debian's aapt v1, packs the resources and
# tells Robolectric where they are.
set -e
APP_PACKAGE="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
ANDROID_ALL="$(ls "${MAVEN_REPO:-$HOME/.m2/repository}"/org/robolectric/android-all/15-robolectric-14663667-2/*.jar)"
mkdir -p "$T/classes" "$T/test-classes" "$T/aars/unpacked" "$T/generated-sources/r" "$T/no-sourcepath"

# 1. AARs: classes.jar and libs/*.jar onto the class path, res kept for aapt.
RES_DIRS=()
PACKAGES=()
for scope in main test; do
  [ "$scope" = main ] && OUT="$T/classes" || OUT="$T/test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name="$(basename "$aar" .aar)"
    dir="$T/aars/unpacked/$name"
    if [ ! -f "$OUT/.aar-$name" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$j" ] && (cd "$OUT" && jar xf "$j" && rm -rf META-INF/*.SF META-INF/*.RSA META-INF/*.DSA)
      done
      touch "$OUT/.aar-$name"
      if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name=...> nor format on re-declared android: attributes.
        find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
          -e 's/<id name="([^"]+)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
          -e 's/(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"/\1/g' \
          -e 's/<attr format="[^"]*" (name="android:[^"]+")/<attr \1/g'
      fi
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then RES_DIRS+=(-S "$dir/res"); fi
    if [ "$scope" = main ] && [ -f "$dir/AndroidManifest.xml" ]; then
      PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

# 2. Public android names newer than framework-res.apk (API 29), with their real ids from
#    android-all, in a tiny package "android" that aapt reads as a second -I.
EXTRA="$T/android-extra.apk"
if [ ! -f "$EXTRA" ]; then
  W="$T/android-extra"; rm -rf "$W"; mkdir -p "$W/res/values" "$W/classes"
  aapt dump resources "$FRAMEWORK" | sed -n 's/.*spec resource 0x[0-9a-f]* android:\^\{0,1\}\([a-z]*\)\(-private\)\{0,1\}\/\([A-Za-z0-9_.]*\).*/\1\/\3/p' | sort -u > "$W/have.txt"
  (cd "$W/classes" && jar xf "$ANDROID_ALL" 'android/R$attr.class')
  javap -constants -cp "$W/classes" 'android.R$attr' | sed -n 's/.* int \([A-Za-z0-9_]*\) = \(-\?[0-9]*\);/\1 \2/p' > "$W/attrs.txt"
  {
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    while read -r n v; do
      grep -qx "attr/$n" "$W/have.txt" && continue
      printf '<attr name="%s" format="float|integer|boolean|color|dimension|string|reference|enum|flags"/><public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$n" "$v"
    done < "$W/attrs.txt"
    echo '</resources>'
  } > "$W/res/values/public.xml"
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$W/AndroidManifest.xml"
  aapt package -f -x -M "$W/AndroidManifest.xml" -S "$W/res" -I "$FRAMEWORK" -F "$EXTRA" >/dev/null
fi

# 3. Packages whose own files use R: each "import x.R;" and each package that uses R unqualified.
for root in "$BASE/src/main/java" "$BASE/stubs/java"; do
  [ -d "$root" ] || continue
  PACKAGES+=($(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' "$root" | sed -E 's/import (.*)\.R;/\1/'))
  for f in $(grep -rlE '(^|[^A-Za-z0-9_.])R\.(id|layout|string|drawable|color|mipmap|dimen|style|array|anim|raw|styleable|attr|xml|font|integer|bool|plurals)\.' "$root"); do
    grep -qE '^import [a-zA-Z0-9_.]+\.R;' "$f" && continue
    PACKAGES+=("$(sed -n 's/^package \([a-zA-Z0-9_.]*\);.*/\1/p' "$f" | head -1)")
  done
done
EXTRA_PACKAGES="$(printf '%s\n' "${PACKAGES[@]}" | grep -v "^$APP_PACKAGE\$" | grep -v '^$' | sort -u | paste -sd:)"

# 4. R (final ids) and the resource package.
rm -rf "$T/r-new"; mkdir -p "$T/r-new" "$T/generated-sources/r"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors "${ASSETS[@]}" \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_DIRS[@]}" \
  -I "$FRAMEWORK" -I "$EXTRA" -J "$T/r-new" -F "$T/resources.ap_" \
  --extra-packages "$EXTRA_PACKAGES" 2> >(grep -v 'ResourceType W' >&2)
cp -r "$T/r-new/." "$T/generated-sources/r/"

# 5. Robolectric finds the manifest and resources through this class-path file.
for out in "$T/classes" "$T/test-classes"; do
  mkdir -p "$out/com/android/tools"
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$BASE/src/main/AndroidManifest.xml" "$T/resources.ap_" "$APP_PACKAGE" > "$out/com/android/tools/test_config.properties"
done
