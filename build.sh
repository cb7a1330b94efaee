#!/bin/bash
set -e
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve 'lib/[artifact]-[revision].[ext]'
cap=node_modules/@capacitor/android/capacitor/src/main
rm -rf build && mkdir build
aapt2 compile --dir $cap/res -o build/cap.zip
aapt2 compile --dir src/main/res -o build/app.zip
cp=$(echo lib/*.jar | tr ' ' :) pkgs=com.getcapacitor.android
for a in lib/*.aar; do
  d=build/${a#lib/}; unzip -qo $a -d $d
  cp=$cp:$d/classes.jar pkgs=$pkgs:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $d.zip
done
aapt2 link -I lib/android-all-*.jar --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  -A $cap/assets -A src/main/assets --java build/gen --extra-packages $pkgs -o build/app.apk build/*.zip
# The app keeps its own R.java: the generated one stays out.
javac -d build/classes -cp $cp $(find src/main/java $cap/java build/gen -name '*.java' ! -path 'build/gen/com/selvotec/*')
javac -d build/test -cp $cp:build/classes $(find src/test/java -name '*.java')
java -cp $cp:build/classes:build/test:src/test/resources org.junit.runner.JUnitCore com.selvotec.app.MainActivityTest
