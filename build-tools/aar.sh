#!/usr/bin/env bash
# Helper for building an Android app that uses AARs with plain Maven (no Gradle, no Android SDK).
# Called from maven-antrun-plugin. Needs only bash, the JDK's `jar` and (for `resources`) Debian's aapt.
#
#   aar.sh classes   AAR_DIR OUT_CLASSES_DIR
#       Unpacks classes.jar and libs/*.jar of every AAR_DIR/*.aar into OUT_CLASSES_DIR.
#   aar.sh resources AAR_DIR EXPLODED_DIR MANIFEST APP_RES_DIR ANDROID_JAR_OR_APK GEN_DIR RES_APK [ASSETS_DIR]
#       Unpacks res/ and AndroidManifest.xml of every AAR, then runs aapt once over the app's res
#       and all AAR res dirs, writing R.java for the app package and for every AAR package
#       (--extra-packages) into GEN_DIR, and the compiled resources to RES_APK.
set -euo pipefail

JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
command -v "$JAR" >/dev/null 2>&1 || JAR=jar

explode() { # aar dest entries...
  local aar=$1 dest=$2; shift 2
  rm -rf "$dest"; mkdir -p "$dest"
  (cd "$dest" && "$JAR" xf "$aar" "$@")
}

cmd=${1:?command}; shift
case "$cmd" in
  classes)
    aars=$(cd "$1" && pwd); out=$2
    mkdir -p "$out"; out=$(cd "$out" && pwd)
    tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
    shopt -s nullglob
    for aar in "$aars"/*.aar; do
      name=$(basename "$aar" .aar)
      explode "$aar" "$tmp/$name" classes.jar libs
      for j in "$tmp/$name"/classes.jar "$tmp/$name"/libs/*.jar; do
        [ -f "$j" ] || continue
        (cd "$out" && "$JAR" xf "$j")
      done
    done
    rm -rf "$out/META-INF/MANIFEST.MF"
    ;;
  resources)
    aars=$(cd "$1" && pwd); exploded=$2; manifest=$3; appres=$4; androidjar=$5; gen=$6; apk=$7; assets=${8:-}
    command -v aapt >/dev/null 2>&1 || { echo "aar.sh: aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
    [ -f "$androidjar" ] || { echo "aar.sh: $androidjar missing: apt-get install -y android-framework-res" >&2; exit 1; }
    mkdir -p "$exploded" "$gen" "$(dirname "$apk")"
    shopt -s nullglob
    # -S order = precedence: the first -S wins, so the app's res come first
    sargs=(-S "$appres"); pkgs=()
    for aar in "$aars"/*.aar; do
      name=$(basename "$aar" .aar)
      explode "$aar" "$exploded/$name" res AndroidManifest.xml
      if [ -d "$exploded/$name/res" ] && [ -n "$(ls -A "$exploded/$name/res")" ]; then
        sargs+=(-S "$exploded/$name/res")
      fi
      p=$(grep -o 'package="[^"]*"' "$exploded/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$p" ] && pkgs+=("$p")
    done
    # the SDK trees in src/main/java read their own R packages too
    pkgs+=(com.selrelor.svideo com.renvavan.mediaplayer.sdk)
    # one R class per AAR package (several AARs may share one, e.g. android.support.graphics.drawable)
    extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
    aargs=()
    [ -n "$assets" ] && [ -d "$assets" ] && aargs=(-A "$assets")
    set -x
    # --auto-add-overlay: every -S after the first is an overlay; without it aapt rejects resources that
    # exist only in a library ("Resource does not already exist in overlay ...").
    aapt package -f -m --auto-add-overlay \
      -M "$manifest" "${sargs[@]}" "${aargs[@]}" \
      -I "$androidjar" \
      -J "$gen" -F "$apk" \
      ${extra:+--extra-packages "$extra"}
    ;;
  *) echo "unknown command $cmd" >&2; exit 2 ;;
esac
