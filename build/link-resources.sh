#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the
# class path and links the app's resources with theirs into one R and resources.ap_.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S res)
PKGS=com.common.admobadlib
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  mkdir -p "$dir" && (cd "$dir" && unzip -qo "$OLDPWD/$aar")
  dest=$T/classes
  case "$name" in androidx.test*) dest=$T/test-classes;; esac
  [ -f "$dir/classes.jar" ] && (cd $dest && unzip -qo "$OLDPWD/$dir/classes.jar" -x 'META-INF/*')
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PKGS=$PKGS:$pkg
  fi
done
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml "${RES[@]}" -A assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $PKGS
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/AndroidManifest.xml
P
