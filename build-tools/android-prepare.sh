#!/usr/bin/env bash
# Unpacks the AARs and apklibs that Maven copied to $T/aars, puts their classes on the class path
# ($T/classes), their Java sources (apklibs) in $T/generated-sources/apklib, and makes R and
# $T/res.apk with Debian's aapt from the app's resources and theirs.
set -euo pipefail
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/generated-sources/apklib"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/generated-sources/apklib"
resdirs=(); pkgs=(com.welravio.app.laian)
for a in "$T"/aars/*.aar "$T"/aars/*.apklib; do
  [ -e "$a" ] || continue
  n=$(basename "$a"); n=${n%.*}; d="$T/aar/$n"
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  # an apklib's bundled old android-support-v4.jar would overwrite support 28's classes
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && [ "${j##*/}" != android-support-v4.jar ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
  [ -d "$d/src" ] && cp -r "$d/src/." "$T/generated-sources/apklib/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# ViewPagerIndicator 2.4.1 narrows a method that LinearLayout made protected in later SDKs
ics="$T/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java"
[ -f "$ics" ] && sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$ics"
# the app's assets and those its jars carry (an Android build packs a jar's assets/ into the APK's)
rm -rf "$T/assets"; mkdir -p "$T/assets"
[ -d "$T/jar-assets/assets" ] && cp -r "$T/jar-assets/assets/." "$T/assets/"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
assets=(-A "$T/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  "${assets[@]}" -I "$FW" -J "$T/generated-sources/r" -F "$T/res.apk" --extra-packages "$extra"
