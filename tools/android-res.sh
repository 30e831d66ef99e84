#!/usr/bin/env bash
# The Android part of the Maven build, run at generate-sources:
# unpacks the aars' classes into target/classes, packages the app's and the libraries' resources
# with Debian's aapt2 (the app's R.java ids kept through --stable-ids), writes and compiles each
# library's R class and BuildConfig, and lays the Kotlin sources of the build out in
# target/kotlin-src (all of src/main/java and stubs/ but stubs/server).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
version=${1:-1.0}
out=$base/target
and=$out/android
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$and" "$out/kotlin-src"
mkdir -p "$and/aar" "$and/aar-test" "$and/res" "$and/flat" "$and/gen" "$out/classes" "$out/test-classes"

links=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$and/aar/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    python3 "$base/tools/fix-res.py" "$dir/res" "$and/res/$name"
    aapt2 compile --legacy --dir "$and/res/$name" -o "$and/flat/$name.zip"
    links+=(-R "$and/flat/$name.zip")
  fi
done

# Test-only aars (Robolectric's androidx.test): their classes only, for the tests.
for aar in "$out"/aar-test/*.aar; do
  [ -f "$out/aar/$(basename "$aar")" ] && continue
  dir=$and/aar-test/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out/test-classes"; fi
done

python3 - "$base/src/main/java/com/drarivik/R.java" > "$and/ids.txt" <<'EOF'
import re, sys
kind = None
for line in open(sys.argv[1]):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static int (\w+) = (\d+);', line)
    if m and kind != "styleable":
        print(f"com.drarivik:{kind}/{m.group(1)} = 0x{int(m.group(2)):08x}")
EOF

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
app=()
if [ -d "$base/src/main/res" ]; then
  aapt2 compile --dir "$base/src/main/res" -o "$and/flat/app.zip"
  app=(-R "$and/flat/app.zip")
fi
aapt2 link -o "$and/resources.ap_" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" \
  --auto-add-overlay --no-version-vectors --stable-ids "$and/ids.txt" \
  "${links[@]}" "${app[@]}" "${assets[@]}" \
  --java "$and/app-r" --output-text-symbols "$and/R.txt"

python3 "$base/tools/gen-lib-r.py" "$and/R.txt" "$and/gen" "$and"/aar/*/
mkdir -p "$and/gen/com/drarivik"
cat > "$and/gen/com/drarivik/BuildConfig.java" <<EOF
package com.drarivik;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.drarivik";
    public static final String VERSION_NAME = "$version";
    public static final boolean DEBUG = true;
}
EOF
find "$and/gen" -name '*.java' > "$and/gen-sources.txt"
javac --release 17 -nowarn -d "$out/classes" @"$and/gen-sources.txt"

# The app's sources with the stand-ins in stubs/ (the server is the tests'), as one tree of links.
cd "$base"
for f in $(find src/main/java stubs -name '*.kt' -o -name '*.java' | grep -v '^stubs/server/'); do
  mkdir -p "$out/kotlin-src/main/$(dirname "$f")"
  ln -s "$base/$f" "$out/kotlin-src/main/$f"
done
