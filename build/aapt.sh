#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources:  aapt.sh <project.basedir> <project.build.directory>
#  1. unpacks target/aar-files/{main,test}/*.aar (copied there by maven-dependency-plugin) into target/aar/...
#     and merges each classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  2. rewrites aapt2-only constructs in the AAR resources so that Debian's aapt (v1, Android 10) accepts them
#  3. compiles app + AAR resources against the API 29 framework-res.apk into target/resources.ap_ and writes the
#     library R classes (androidx.*.R, com.google.android.material.R, ...) to target/generated-sources/r
#  4. checks the committed app R.java against the ids aapt assigned to the resources the project defines (aapt's own app R.java stays
#     in target/aapt-r, which is not a source root)
set -euo pipefail
base=$1; tgt=$2
gen=$tgt/generated-sources/r
rm -rf "$gen" "$tgt/aar"; mkdir -p "$gen" "$tgt/classes" "$tgt/test-classes"

unpack() { # <main|test> <classes-dir>
  local f d j
  for f in "$tgt/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$tgt/aar/$1/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack main "$tgt/classes"
unpack test "$tgt/test-classes"

# ---- aapt v1 compatibility rewrites of the AAR resources (never of the app's own res) ----
aars=$tgt/aar/main
values() { find "$aars" -path '*/res/values*' -name '*.xml' -print0; }
allxml() { find "$aars" -path '*/res/*' -name '*.xml' -print0; }
# <id name="x"/>                        -> <item type="id" name="x"/>   ("Found tag id where item is expected")
# <attr format=".." name="android:x"/>  -> <attr name="android:x"/>     ("Attribute android:x has already been defined")
# <dimen name="x">30%</dimen>           -> <item type="dimen" format="fraction" ..>  ("Fraction types not allowed")
# <attr name="android:lStar"/> (API 31) -> local <attr name="android_lStar"/>: keeps the R.styleable field
#     ColorStateListItem_android_lStar that androidx.core's ColorStateListInflaterCompat reads (core >= 1.7)
values | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'
# "@id/x" forward references in layouts etc. (aapt v1 wants "@+id/x" at first use); android:lStar="..." attributes
allxml | xargs -0 -r sed -i -E -e 's#"@id/#"@+id/#g' -e 's#[[:space:]]android:lStar="[^"]*"##g'
# @android:color/system_* (API 31 Material You palette) is not in the API 29 framework-res.apk: use a constant
find "$aars" -path '*/res/*-v3[0-9]*' -name '*.xml' -print0 | xargs -0 -r sed -i -E -e 's#@android:color/system_[a-z0-9_]+#\#ff808080#g'
# <macro name="m">body</macro> (material >= 1.9): substitute @macro/m by its body, then drop the macros
msed=$tgt/macros.sed
{ values | xargs -0 -r grep -h -o '<macro name="[^"]*">[^<]*</macro>' || true; } \
  | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#\1\t\2#' \
  | awk -F'\t' '{ b=$2; gsub(/[\\&|]/, "\\\\&", b); print "s|@macro/" $1 "\\([^a-z0-9_]\\)|" b "\\1|g" }' > "$msed"
echo 's|<macro name="[^"]*">[^<]*</macro>||g' >> "$msed"
mapfile -d '' mfiles < <(allxml | xargs -0 -r grep -l -Z -e '@macro/' -e '<macro')
if [ ${#mfiles[@]} -gt 0 ]; then sed -i -f "$msed" -f "$msed" "${mfiles[@]}"; fi

# ---- aapt ----
res=(-S "$base/src/main/res")     # first -S wins on duplicates; AARs only add (--auto-add-overlay)
for d in "$aars"/*/; do
  if [ -d "${d}res" ]; then res+=(-S "${d%/}/res"); fi
done
mkdir -p "$tgt/aapt-r"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" \
  -J "$tgt/aapt-r" --output-text-symbols "$tgt/aapt-r" \
  -F "$tgt/resources.ap_"
{ set +x; } 2>/dev/null
final=$tgt/aapt-r/R.txt          # every symbol with its final id: "int color black 0x7f060021", "int[] styleable X { .. }"

# ---- library R classes: for each AAR with a non-empty R.txt, its own symbols with their final values ----
n=0
for d in "$aars"/*/; do
  [ -s "${d}R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
  out=$gen/${pkg//.//}/R.java; mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v lib="$(basename "$d")" '
    FNR == NR { k = $1 " " $2 " " $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); val[k] = $0; next }
    { k = $1 " " $2 " " $3
      if (!(k in val)) { print "warning: " lib ": " k " not in the compiled table" > "/dev/stderr"; next }
      v = val[k]; if ($1 == "int[]") { gsub(/[{}]/, "", v); v = "{" v "}" }
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " v ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (t in body) print "  public static final class " t " {\n" body[t] "  }"
          print "}" }' "$final" "${d}R.txt" > "$out"
  n=$((n+1))
done

# ---- the committed app R.java must agree with the table (pins live in src/main/res/values/public.xml) ----
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n1)
src_r=$base/src/main/java/${app_pkg//.//}/R.java
if [ -f "$src_r" ]; then
  # R.java int fields -> "type.name=0x%08x"; compared with the same view of R.txt
  committed=$(awk '{
    if (match($0, /class[ \t]+[A-Za-z0-9_]+/)) { c = substr($0, RSTART, RLENGTH); sub(/class[ \t]+/, "", c) }
    if (match($0, /int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*(0x[0-9a-fA-F]+|[0-9]+)[ \t]*;/)) {
      f = substr($0, RSTART, RLENGTH); sub(/^int[ \t]+/, "", f); sub(/[ \t]*;$/, "", f)
      n = f; sub(/[ \t]*=.*/, "", n); v = f; sub(/.*=[ \t]*/, "", v)
      if (v ~ /^0x/) v = tolower(v); else v = sprintf("0x%08x", v)
      print c "." n "=" v } }' "$src_r" | sort)
  table=$(awk '$1 == "int" { v = $4; if (v !~ /^0x/) v = sprintf("0x%08x", v); print $2 "." $3 "=" tolower(v) }' "$final" | sort)
  # fields of resources the project does not define stay unused in R.java; only a defined name with another id is an error
  bad=$(comm -23 <(echo "$committed") <(echo "$table") | grep -F -f <(echo "$table" | sed 's/=.*/=/') || true)
  if [ -n "$bad" ]; then
    echo "ERROR: committed R.java disagrees with aapt's ids (pin them in res/values/public.xml):" >&2
    for m in $bad; do echo "  R.java: $m   aapt: $(echo "$table" | grep "^${m%%=*}=" || echo '<undefined>')" >&2; done
    exit 1
  fi
fi
echo "aapt: R classes for $n library packages; $(stat -c %s "$tgt/resources.ap_") bytes in resources.ap_"
