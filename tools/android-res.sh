#!/usr/bin/env bash
# Android AARs and resources for a plain Maven build. Run by exec-maven-plugin in generate-sources,
# from the project directory, after maven-dependency-plugin:list has written
# target/android/dependencies.txt (every resolved artifact with scope and file, in class path order).
#   1. unzips each AAR once into target/android/aar/<name>/ (patching aapt2-only syntax, see unpack),
#   2. unzips the classes (classes.jar, libs/*.jar) of the main AARs into target/android/classes and of
#      the test-scoped AARs into target/android/test-classes, and starts target/classes and
#      target/test-classes afresh from them: both are on kotlinc's, javac's and Surefire's class path,
#   3. runs aapt once over src/main/res and every AAR's res/ (app first, then class path order), linked
#      against the API 29 framework-res.apk, into target/android/resources.ap_, and writes R.java for
#      the app (every symbol) and for each AAR package (the symbols of its R.txt) into
#      target/generated-sources/r,
#   4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Needs: bash, unzip, sed, awk, and apt-get install aapt android-framework-res
set -euo pipefail

FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
OUT=target/android
GEN=target/generated-sources/r

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes" "$GEN"
# the list in pom.xml copies the files of src/main/java that are in the build afresh each time
rm -rf target/generated-sources/app

# the AARs in class path order (a library before its dependencies), split into main and test scope;
# a list is rewritten only when it changes, so that its date tells when the AARs last changed
update() { if cmp -s "$1.new" "$1"; then rm "$1.new"; else mv "$1.new" "$1"; fi; }
sed -nE 's#^ *[^ ]+:aar:.*:(compile|provided|runtime|system|test):(/[^ ]+\.aar)[[:space:]]*$#\1 \2#p' \
  "$OUT/dependencies.txt" > "$OUT/aars.txt"
awk '$1 != "test" { print $2 }' "$OUT/aars.txt" > "$OUT/main-aars.lst.new" && update "$OUT/main-aars.lst"
awk '$1 == "test" { print $2 }' "$OUT/aars.txt" > "$OUT/test-aars.lst.new" && update "$OUT/test-aars.lst"

unpack() { # <file.aar>: unzip once, print the directory
  local dir="$OUT/aar/$(basename "$1" .aar)"
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"
    unzip -q -o "$1" -d "$dir"
    if [ -d "$dir/res" ]; then
      # AARs are built for aapt2; aapt (v1) rejects <id name="x"/>, a format on an android: attr
      # inside a declare-styleable, a <font> alias in values, and @id/x used before the @+id/x that declares it
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<font name="([^"]*)">([^<]*)</font>#<item type="font" name="\1">\2</item>#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

copy_classes() { # <aar list> <class dir>: redone, from an empty dir, only when the list changed
  local stamp="$2/META-INF/aar-classes.lst"
  cmp -s "$1" "$stamp" && return
  rm -rf "$2" && mkdir -p "$2"
  while read -r aar; do
    local dir; dir=$(unpack "$aar")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
  done < "$1"
  rm -f "$2/module-info.class"   # a library's module descriptor would turn the app into a module
  mkdir -p "$2/META-INF" && cp "$1" "$stamp"
}
copy_classes "$OUT/main-aars.lst" "$OUT/classes"
copy_classes "$OUT/test-aars.lst" "$OUT/test-classes"
# target/classes and target/test-classes start each build with the AAR classes alone (hard links),
# so that no class of a file taken off the list is left behind
for dir in classes test-classes; do
  rm -rf "target/$dir" && cp -al "$OUT/$dir" "target/$dir"
done

package_of() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }
app_package=$(package_of "$MANIFEST")

res_args=()
[ -d src/main/res ] && res_args+=(-S src/main/res)
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
rm -rf "$OUT/r-symbols" && mkdir -p "$OUT/r-symbols"
while read -r aar; do
  dir=$(unpack "$aar")
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_args+=(-S "$dir/res")
  # a non-empty R.txt lists the symbols the AAR's code reads from <its package>.R
  [ -s "$dir/R.txt" ] && cat "$dir/R.txt" >> "$OUT/r-symbols/$(package_of "$dir/AndroidManifest.xml")"
done < "$OUT/main-aars.lst"

# aapt only when the manifest, src/main/res or the AAR list changed
if [ ! -f "$OUT/resources.ap_" ] || [ ! -d "$GEN/${app_package//.//}" ] || [ -n "$(find "$MANIFEST" src/main/res src/main/assets "$OUT/main-aars.lst" \
      -newer "$OUT/resources.ap_" 2>/dev/null | head -1)" ]; then
  rm -rf "$OUT/aapt-java" && mkdir -p "$OUT/aapt-java"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" \
    -J "$OUT/aapt-java" --output-text-symbols "$OUT" -F "$OUT/resources.ap_.tmp"
  mv "$OUT/resources.ap_.tmp" "$OUT/resources.ap_"

  # R.java without javadoc: every symbol for the app, the R.txt symbols for each AAR package
  write_r() { # <package> <file of wanted symbols>
    local file="$GEN/${1//.//}/R.java"
    mkdir -p "$(dirname "$file")"
    awk -v pkg="$1" '
      FNR == NR { want[$2 " " $3] = 1; next }
      ($2 " " $3) in want && !(($2 " " $3) in done) {
        done[$2 " " $3] = 1
        if (!($2 in body)) types[++n] = $2
        value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value)
        body[$2] = body[$2] "    public static final " $1 " " $3 " = " value ";\n"
      }
      END {
        print "package " pkg ";\n\npublic final class R {"
        for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
        print "}"
      }' "$2" "$OUT/R.txt" > "$file"
  }
  rm -rf "$GEN" && mkdir -p "$GEN"
  write_r "$app_package" "$OUT/R.txt"
  for symbols in "$OUT"/r-symbols/*; do
    [ -e "$symbols" ] && write_r "$(basename "$symbols")" "$symbols"
  done
fi

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$OUT/resources.ap_
android_custom_package=$app_package
EOF
