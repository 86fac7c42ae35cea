#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml, antrun "prepare"):
#  1. stages src/main/java less the files named in the left-out list ($1; "none" leaves none out),
#     and stubs/java less the stand-ins it names (as stubs/java/<path>), under target/staged;
#  2. unpacks the AARs that maven-dependency-plugin copied to target/aar and puts their classes
#     on the class paths (target/aar-classes, copied into target/classes for javac and the tests;
#     kotlinc takes target/aar-classes, as it reads no classes from its own output folder);
#  3. runs aapt over src/main/res and the AARs' res: R classes for the app (com.kwai.videoeditor,
#     com.yxcorp.gifmaker) and each library, and the resources APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
leftout=${1:-build/left-out.txt}
t=target
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# 1. staged sources
rm -rf "$t/staged"
mkdir -p "$t/staged/java" "$t/staged/stubs"
patterns=$(mktemp); trap 'rm -f "$patterns"' EXIT
if [ "$leftout" != none ]; then
  # a line is "path  reason"; '#' starts a comment
  sed -e 's/#.*//' -e 's/[[:space:]].*//' "$leftout" | grep -v '^$' > "$patterns" || true
fi
(cd src/main/java && find . -type f -printf '%P\n' | grep -vxF -f "$patterns" | cp --parents -t "../../../$t/staged/java" -- $(cat))
# stand-ins that wait on left-out files are listed as stubs/java/<path>
if [ -d stubs/java ]; then
  (cd stubs/java && find . -type f -printf 'stubs/java/%P\n' | grep -vxF -f "$patterns" | sed 's|^stubs/java/||' \
    | cp --parents -t "../../$t/staged/stubs" -- $(cat))
fi

# 2. AARs
mkdir -p "$t/classes" "$t/aar-classes"
res_dirs=(); packages=(com.yxcorp.gifmaker)
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  fi
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$t/aar-classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_dirs+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
cp -r "$t/aar-classes/." "$t/classes/"

# 3. aapt
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.kwai.videoeditor
EOF
