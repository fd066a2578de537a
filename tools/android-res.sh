#!/usr/bin/env bash
# Android resources for a Maven build, with Debian's aapt2 (package aapt) and
# framework-res.apk (package android-framework-res, API 29).
#
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied
#   the app's AARs (compile+runtime scope) to $BUILD_DIR/aar/main
#   all AARs       (test scope)            to $BUILD_DIR/aar/test (those not in main are test-only)
# It
#   1. unpacks every AAR; puts the classes of app AARs into target/classes and of
#      test-only AARs into target/test-classes (Maven puts no AAR on a class path);
#   2. compiles the libraries' res/ and the app's res/ (aapt2 compile);
#   3. links them against framework-res.apk into $BUILD_DIR/aapt/resources.ap_ (with
#      assets), giving every resource named in the hand-written R.java exactly the id
#      that R.java holds (--stable-ids, made from R.java), and writes the libraries'
#      R classes (androidx.appcompat.R, ...) into $BUILD_DIR/generated-sources/aapt;
#   4. checks aapt2's ids against the hand-written R.java and keeps the hand-written one.
# <queries> (API 30) is newer than this aapt2: manifest checks only warn.
# Needs: bash, unzip, awk, sed, find, aapt2, /usr/share/android-framework-res/framework-res.apk
set -euo pipefail

BASEDIR=${BASEDIR:-$PWD}
BUILD_DIR=${BUILD_DIR:-$BASEDIR/target}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
RES_DIR=${RES_DIR:-$BASEDIR/src/main/res}
ASSETS_DIR=${ASSETS_DIR:-$BASEDIR/src/main/assets}
AAPT2=${AAPT2:-aapt2}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
STRICT_R=${STRICT_R:-false}   # true: fail when R.java names a resource that res/ lacks

AAR_MAIN=$BUILD_DIR/aar/main
AAR_TEST=$BUILD_DIR/aar/test
X=$BUILD_DIR/aar/x
OUT=$BUILD_DIR/aapt
FLAT=$OUT/compiled
GEN=$BUILD_DIR/generated-sources/aapt
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes

die() { echo "android-res: error: $*" >&2; exit 1; }
command -v "$AAPT2" >/dev/null || die "$AAPT2 not found: apt-get install aapt android-framework-res"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES not found: apt-get install android-framework-res"
[ -f "$MANIFEST" ] || die "no $MANIFEST"

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PACKAGE=$(manifest_package "$MANIFEST")
[ -n "$APP_PACKAGE" ] || die "no package attribute in $MANIFEST"
APP_R=${APP_R:-$BASEDIR/src/main/java/${APP_PACKAGE//.//}/R.java}

mkdir -p "$X" "$FLAT" "$CLASSES" "$TEST_CLASSES"

# ---- 1. unpack AARs; 2. compile their res/ -----------------------------------------
# $1 = aar file, $2 = class directory that gets its classes.jar (and libs/*.jar)
unpack() {
  local aar=$1 classes=$2 d j
  d=$X/$(basename "$aar" .aar)
  [ -f "$d/.unpacked" ] && [ "$d/.unpacked" -nt "$aar" ] && return 0
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$FLAT/lib-$(basename "$d").zip"
  fi
  touch "$d/.unpacked"
}

LIB_FLAT=()      # compiled library resources
LIB_PKGS=()      # packages whose R class the libraries' classes use
shopt -s nullglob
for aar in "$AAR_MAIN"/*.aar; do
  unpack "$aar" "$CLASSES"
  d=$X/$(basename "$aar" .aar)
  [ -f "$FLAT/lib-$(basename "$d").zip" ] && LIB_FLAT+=("$FLAT/lib-$(basename "$d").zip")
  if [ -s "$d/R.txt" ]; then LIB_PKGS+=("$(manifest_package "$d/AndroidManifest.xml")"); fi
done
for aar in "$AAR_TEST"/*.aar; do
  [ -f "$AAR_MAIN/$(basename "$aar")" ] && continue   # an app AAR too
  unpack "$aar" "$TEST_CLASSES"
  [ -f "$FLAT/lib-$(basename "$aar" .aar).zip" ] &&
    echo "android-res: warning: test AAR $(basename "$aar") has resources; they are not linked" >&2
done
shopt -u nullglob

# ---- up to date? -------------------------------------------------------------------
STAMP=$OUT/.stamp
INPUTS=("$MANIFEST" "$RES_DIR" "$AAR_MAIN" "${BASH_SOURCE[0]}")
[ -d "$ASSETS_DIR" ] && INPUTS+=("$ASSETS_DIR")
[ -f "$APP_R" ] && INPUTS+=("$APP_R")
if [ -f "$STAMP" ] && [ -f "$OUT/resources.ap_" ] && [ -d "$GEN" ] &&
   [ -z "$(find "${INPUTS[@]}" -newer "$STAMP" -print -quit)" ]; then
  exit 0
fi
rm -rf "$GEN" "$OUT/resources.ap_"; mkdir -p "$GEN"

# ---- 2. compile the app's res/ -----------------------------------------------------
rm -f "$FLAT/app.zip"
"$AAPT2" compile --dir "$RES_DIR" -o "$FLAT/app.zip"

# Libraries as plain inputs (a resource defined twice among them is an error),
# the app's resources as an overlay on top (the app wins, as with Gradle).
LINK=(link --manifest "$MANIFEST" -I "$FRAMEWORK_RES" --auto-add-overlay --warn-manifest-validation
      "${LIB_FLAT[@]}" -R "$FLAT/app.zip")

# ---- 3a. stable ids from R.java ----------------------------------------------------
STABLE=()
if [ -f "$APP_R" ]; then
  # Pass 1 only lists the real names of all resources: R.java turns "AppTheme.Base"
  # into AppTheme_Base, so a name can't be read off R.java alone.
  "$AAPT2" "${LINK[@]}" -o "$OUT/names.ap_" --emit-ids "$OUT/names.txt"
  awk -v strict="$STRICT_R" '
    FNR == NR {                 # com.pkg:type/name = 0x7f...
      split($1, a, ":"); t = substr(a[2], 1, index(a[2], "/") - 1); n = substr(a[2], index(a[2], "/") + 1)
      m = n; gsub(/[.:-]/, "_", m); real[t " " m] = $1; next }
    match($0, /static[ \t]+final[ \t]+class[ \t]+[A-Za-z0-9_]+/) {
      type = substr($0, RSTART, RLENGTH); sub(/.*[ \t]/, "", type); next }
    match($0, /static[ \t]+(final[ \t]+)?int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*(0[xX][0-9a-fA-F]+|[0-9]+)/) {
      s = substr($0, RSTART, RLENGTH); v = s; sub(/.*=[ \t]*/, "", v)
      n = s; sub(/[ \t]*=.*/, "", n); sub(/.*[ \t]/, "", n)
      if (type == "styleable") next
      if (!((type " " n) in real)) { missing = missing " " type "/" n; nmiss++; next }
      printf "%s = %s\n", real[type " " n], (v ~ /^0[xX]/) ? tolower(v) : sprintf("0x%08x", v + 0) }
    END {
      if (nmiss) {
        printf "android-res: %s: %d field(s) of R.java name no resource in res/:%s\n",
          (strict == "true" ? "error" : "warning"), nmiss, substr(missing, 1, 800) > "/dev/stderr"
        if (strict == "true") exit 1
      }
    }' "$OUT/names.txt" "$APP_R" > "$OUT/stable-ids.txt"
  STABLE=(--stable-ids "$OUT/stable-ids.txt")
fi

# ---- 3b. link: resources.ap_ and R classes -----------------------------------------
ASSETS=(); [ -d "$ASSETS_DIR" ] && ASSETS=(-A "$ASSETS_DIR")
EXTRA=(); [ ${#LIB_PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${LIB_PKGS[*]}")")
"$AAPT2" "${LINK[@]}" "${STABLE[@]}" "${ASSETS[@]}" -o "$OUT/resources.ap_" \
  --java "$GEN" --non-final-ids "${EXTRA[@]}" --emit-ids "$OUT/ids.txt"

# ---- 4. keep the hand-written R.java -----------------------------------------------
if [ -f "$APP_R" ]; then
  mv "$GEN/${APP_PACKAGE//.//}/R.java" "$OUT/R.aapt2.java"
  # every id in the hand-written R must be the one aapt2 gave
  awk '
    FNR == NR {
      split($1, a, ":"); t = substr(a[2], 1, index(a[2], "/") - 1); n = substr(a[2], index(a[2], "/") + 1)
      gsub(/[.:-]/, "_", n); got[t " " n] = $3; next }
    match($0, /static[ \t]+final[ \t]+class[ \t]+[A-Za-z0-9_]+/) {
      type = substr($0, RSTART, RLENGTH); sub(/.*[ \t]/, "", type); next }
    match($0, /static[ \t]+(final[ \t]+)?int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*(0[xX][0-9a-fA-F]+|[0-9]+)/) {
      s = substr($0, RSTART, RLENGTH); v = s; sub(/.*=[ \t]*/, "", v)
      n = s; sub(/[ \t]*=.*/, "", n); sub(/.*[ \t]/, "", n)
      v = (v ~ /^0[xX]/) ? tolower(v) : sprintf("0x%08x", v + 0)
      if (type != "styleable" && (type " " n) in got && got[type " " n] != v) {
        printf "android-res: error: R.%s.%s is %s in R.java, %s in resources.ap_\n",
          type, n, v, got[type " " n] > "/dev/stderr"; bad = 1 } }
    END { exit bad }' "$OUT/ids.txt" "$APP_R"
fi
touch "$STAMP"
