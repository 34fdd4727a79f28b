#!/bin/bash
# Maven runs this after copying the AARs to target/aar-main and target/aar-test: classes go to
# target/(test-)classes; aapt compiles app + AAR res to target/aapt/resources.ap_ and the library
# R classes; the committed R.java must match aapt's ids; test_config.properties is for Robolectric.
# Needs unzip, javac, Debian's aapt and android-framework-res.
set -e
T=target M=src/main/AndroidManifest.xml S=() P=
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' $1; }
A=$(pkg $M); R=src/main/java/${A//.//}/R.java
rm -rf $T/aar $T/aapt; mkdir -p $T/aar $T/aapt/gen $T/test-classes/com/android/tools
for a in $T/aar-*/*.aar; do
  d=$T/aar/${a##*/} o=$T/classes; [[ $a == *-test/* ]] && o=$T/test-classes
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $o; done
  [ -d $d/res ] && S+=(-S $d/res)
  [ -s $d/R.txt ] && P+=:$(pkg $d/AndroidManifest.xml)
done
rm -r $T/aar-*   # copied afresh each build: no stale versions
# aapt v1 lacks the <id name=".."/> shorthand and API 31's android:lStar
find $T/aar -path '*/res/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g
  s#<attr name="android:lStar"\s*/>|\sandroid:lStar="[^"]*"##g' {} +
aapt package -m --auto-add-overlay -M $M -S src/main/res "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages ${P:1} -J $T/aapt/gen --output-text-symbols $T/aapt -F $T/aapt/resources.ap_
if awk -F'[ =;]+' '/class/{for(i=1;i<NF;i++) if($i=="class") t=$(i+1)} /0x/{print "int", t, $(NF-2), tolower($(NF-1))}' $R | grep -vxFf $T/aapt/R.txt; then
  echo "^ not in aapt's $T/aapt/R.txt: fix $R or res/values/public.xml" >&2; exit 1
fi
rm $T/aapt/gen/${A//.//}/R.java
javac -d $T/classes $(find $T/aapt/gen -name R.java)
printf '%s\n' android_merged_manifest=$PWD/$M android_resource_apk=$PWD/$T/aapt/resources.ap_ \
  > $T/test-classes/com/android/tools/test_config.properties
