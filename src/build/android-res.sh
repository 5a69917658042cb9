#!/usr/bin/env bash
# Android resources for a Maven build: explodes the AARs Maven resolved, puts their classes on the
# class path (target/classes, or target/test-classes for test-only AARs), and runs Debian's aapt over
# src/main/res plus every AAR's res/ to make R.java (app, SDK and library packages) and the resource
# APK Robolectric loads (target/app-resources.ap_, named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
APP=me.seeme.app.android
FULL_R="$APP com.brarevan.sdk.android"   # packages whose R is compiled from source: full copies
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
main=$(cat $T/aars-main.txt); test=$(cat $T/aars-test.txt)
sig=$(printf '%s|%s|%s' "$main" "$test" "$(cat src/build/android-res.sh src/build/DedupeAttrs.java | md5sum)" | md5sum | cut -c1-32)
if [ -f $T/app-resources.ap_ ] && [ "$(cat $T/android-res.sig 2>/dev/null)" = "$sig" ] \
   && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $T/app-resources.ap_ 2>/dev/null | head -1)" ]; then
  echo "android-res: up to date"; exit 0
fi
rm -rf $T/aars $T/classes $T/test-classes $T/generated-sources/r $T/app-resources.ap_
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
n=0; resdirs=(); assetdirs=(); pkgs=()
explode() { # aar, class destination
  n=$((n + 1)); local d=$T/aars/$(printf %02d $n)-$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do  # exit 11: a jar with nothing but META-INF
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  [ -d "$d/res" ] && resdirs+=("$d/res")
  [ -d "$d/assets" ] && assetdirs+=("$d/assets")
  local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP" ] && pkgs+=("$p")
  return 0
}
IFS=: read -ra mainl <<< "$main"
for a in "${mainl[@]}"; do [ -n "$a" ] && explode "$a" $T/classes; done
IFS=: read -ra testl <<< "$test"
for a in "${testl[@]}"; do
  [ -n "$a" ] && [[ ":$main:" != *":$a:"* ]] && explode "$a" $T/test-classes
done
[ ${#resdirs[@]} -gt 0 ] && java src/build/DedupeAttrs.java src/main/res "${resdirs[@]}"
args=(package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res)
for r in "${resdirs[@]}"; do args+=(-S "$r"); done
[ -d src/main/assets ] && args+=(-A src/main/assets)
for a in "${assetdirs[@]}"; do args+=(-A "$a"); done
extra=$(printf '%s\n' com.brarevan.sdk.android "${pkgs[@]}" | sort -u | paste -sd:)
args+=(-J $T/generated-sources/r --extra-packages "$extra" -F $T/app-resources.ap_)
aapt "${args[@]}"
# Library R classes: tiny classes whose nested classes extend the app's (bytecode reaches them by getstatic).
appR=$T/generated-sources/r/${APP//.//}/R.java
sed -i 's/public static final class/public static class/; s/public final class R/public class R/' "$appR"
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [[ " $FULL_R " == *" $p "* ]] && continue
  f=$T/generated-sources/r/${p//.//}/R.java
  [ -f "$f" ] || continue
  {
    echo "package $p;"
    echo "public final class R {"
    grep -o 'public static final class [a-z_A-Z]*' "$f" | awk -v app=$APP '{print "  public static final class " $5 " extends " app ".R." $5 " {}"}'
    echo "}"
  } > "$f.tmp" && mv "$f.tmp" "$f"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$T/app-resources.ap_
android_custom_package=$APP
PROPS
echo "$sig" > $T/android-res.sig
echo "android-res: ${#resdirs[@]} library res dirs, R for $(echo "$extra" | tr ':' '\n' | wc -l) extra packages"
