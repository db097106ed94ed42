#!/bin/bash
# Unpacks the AAR dependencies: their classes go to target/classes, their resources into R
# (one R for the app's package and one for each library package that has resources).
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes
S="-S src/main/res"; P=""
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a classes.jar 'res/*' AndroidManifest.xml -d $d 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes || true
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay --custom-package com.mg.pandaloan ${P:+--extra-packages ${P#:}} \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
