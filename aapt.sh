#!/usr/bin/env bash
# Unzips each AAR, puts its classes.jar onto the class path (build/classes), then has Debian's aapt build R
# for the app, for the project's other R packages and for every AAR package, and the resource apk that
# Robolectric loads (test_config.properties). Argument: the build folder (default target).
set -e
cd "$(dirname "$0")"
T=${1:-target}; mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(); P=(net.zalrofen.usb com.wm.remusic)
for f in $T/aars/*.aar; do n=$(basename $f .aar); [ -d $T/aar/$n ] || { mkdir -p $T/aar/$n; unzip -qo $f -d $T/aar/$n
  # Debian's aapt knows <item type="id">, not the newer <id> tag
  [ -d $T/aar/$n/res ] && find $T/aar/$n/res -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' {} +; }; done
for d in $T/aar/*/; do
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && [ $(stat -c %s $j) -gt 22 ] && unzip -qo $j -d $T/classes -x 'META-INF/*'; done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
done
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=net.zalrofen.solink.app
P
