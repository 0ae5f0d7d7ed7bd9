#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by pom.xml in generate-sources):
# the AARs' classes onto the class path, R.java and the resource package from aapt2, and the AIDL interfaces.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/res-flat $t/generated-sources/r $t/generated-sources/aidl
mkdir -p $t/aar $t/res-flat $t/generated-sources/r $t/generated-sources/aidl $t/classes $t/test-classes
flats=()
packages=()
for f in $t/aars/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p $t/aar/$n && unzip -qo "$f" -d $t/aar/$n
  # androidx.test's AARs are what Robolectric needs at test time only
  case "$n" in androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f $t/aar/$n/classes.jar ] && unzip -qo $t/aar/$n/classes.jar -d $out
  if [ -d $t/aar/$n/res ] && [ -n "$(ls -A $t/aar/$n/res)" ]; then
    aapt2 compile --dir $t/aar/$n/res -o $t/res-flat/$n.zip
    flats+=(-R $t/res-flat/$n.zip)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$n/AndroidManifest.xml | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o $t/res-flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $t/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --java $t/generated-sources/r --custom-package com.fentalio.dqt \
  --extra-packages "$extra" --stable-ids src/main/stable-ids.txt --auto-add-overlay \
  $t/res-flat/app.zip "${flats[@]}"
for f in $(find stubs/aidl -name 'I*.aidl'); do
  aidl --lang=java -I stubs/aidl -o $t/generated-sources/aidl "$f"
done
