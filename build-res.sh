#!/bin/bash
# Unpack the AARs that maven-dependency-plugin copied, put their classes on the class path,
# run Debian's aapt (v1) over app + library res/, write Robolectric's test_config.properties.
set -euo pipefail
T=target; U=$T/aar/unpacked; GEN=$T/generated-sources/aapt
rm -rf $U $GEN; mkdir -p $U $GEN $T/classes $T/test-classes/com/android/tools
RES=(-S src/main/res); PKGS=()
for aar in $T/aar/all/*.aar; do
  n=$(basename $aar .aar); d=$U/$n; unzip -q -o $aar -d $d
  out=$T/test-classes; [ -f $T/aar/main/$n.aar ] && out=$T/classes   # test-scope AARs (androidx.test:monitor)
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -q -o $j -d $out; done
  if [ -d $d/res ]; then RES+=(-S $d/res)   # aapt2-only syntax -> aapt v1: <id/>, format on android: attrs, forward @id/
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find $d/res -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +; fi
  [ -s $d/R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J $GEN -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dorvatec.videoeditor
P
