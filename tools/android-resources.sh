#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copy-dependencies put every AAR file (transitive ones too) into
# target/aar/main (compile scope) and target/aar/test (test-only scope).
#  1. unzips each AAR into target/aar/exploded/<groupId.artifactId-version>/ and
#     its classes.jar (+ libs/*.jar) into target/classes (main) or
#     target/test-classes (test), so javac, surefire and exec:java see them
#     without any system-scope dependency;
#  2. runs Debian's aapt once over src/main/res + every main AAR's res/, writing
#     target/resources.ap_ (binary resources + compiled manifest, what Robolectric
#     loads) and R.java for the app package, for every AAR package whose classes
#     reference their own R, and for EXTRA_PACKAGES. Unchanged R.java files keep
#     their timestamps, so a repeat build does not recompile everything.
# usage: android-resources.sh BASEDIR BUILDDIR APP_PACKAGE [EXTRA_PACKAGES(colon-separated)]
set -euo pipefail
base=$1; out=$2; app_pkg=$3; extra=${4:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }
shopt -s nullglob

explode() { # $1 = .aar file, $2 = class output dir; sets $dir
  local aar=$1 dest=$2 j
  dir="$out/aar/exploded/$(basename "$aar" .aar)"
  [ -f "$dir/.done" ] && [ "$dir/.done" -nt "$aar" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir" "$dest"
  unzip -qo "$aar" -d "$dir"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -x 'META-INF/*' -d "$dest" >/dev/null 2>&1 || [ $? -eq 11 ] # 11: no META-INF to skip
  done
  touch "$dir/.done"
}

# class output dirs gone (partial clean)? then extract every AAR again
{ [ -d "$out/classes" ] && [ -d "$out/test-classes" ]; } || rm -rf "$out/aar/exploded"

res_args=(-S "$base/src/main/res")   # first -S wins over the overlays after it
pkgs=()
for aar in "$out"/aar/main/*.aar; do
  explode "$aar" "$out/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  # an R is needed only for packages whose classes use it (8 of 32 AARs here)
  # (no grep -q: with pipefail its early exit makes unzip die of SIGPIPE = false)
  uses=0
  [ -n "$p" ] && [ -f "$dir/classes.jar" ] && uses=$(unzip -p "$dir/classes.jar" | grep -ac "${p//.//}/R\\\$" || true)
  [ "${uses:-0}" -gt 0 ] && pkgs+=("$p")
done
for aar in "$out"/aar/test/*.aar; do
  explode "$aar" "$out/test-classes"
done
[ -n "$extra" ] && pkgs+=(${extra//:/ })
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$app_pkg" | sort -u | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
tmp="$out/aar/r.tmp"; rm -rf "$tmp"; mkdir -p "$tmp"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  ${extra_pkgs:+--extra-packages "$extra_pkgs"} \
  -J "$tmp" \
  -F "$out/resources.ap_"
{ set +x; } 2>/dev/null
# copy only changed R.java files, drop stale ones
r="$out/generated-sources/r"; mkdir -p "$r"
(cd "$tmp" && find . -name '*.java') | while read -r f; do
  cmp -s "$tmp/$f" "$r/$f" || { mkdir -p "$(dirname "$r/$f")"; cp "$tmp/$f" "$r/$f"; }
done
(cd "$r" && find . -name '*.java') | while read -r f; do [ -f "$tmp/$f" ] || rm -f "$r/$f"; done
rm -rf "$tmp"
