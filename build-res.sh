#!/usr/bin/env bash
# Runs aapt over the app's and the AARs' resources: R classes for the app, its app.* packages and
# each library package; the AARs' classes go to target/classes for the class path.
set -euo pipefail
T=target; rm -rf $T/aar-x; mkdir -p $T/aar-x $T/generated-sources/r $T/classes
S=(-S src/main/res); P=(app.ui app.menu app.filepicker app.common.helper)
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar-x/$n; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
done
# aapt v1 knows no <id name=.../> tag
find $T/aar-x -path "*/res/values*/*.xml" -exec sed -i -E "s@<id name=\"([^\"]+)\"( ?/>|></id>)@<item type=\"id\" name=\"\1\"/>@g" {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
