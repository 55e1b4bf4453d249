#!/usr/bin/env bash
# The Android build's part that Maven lacks, run from target/ by the pom: unpacks the AARs that
# Maven copied to aar-files/, merges their classes into classes/ (test-only ones into
# test-classes/), rewrites their res/ for Debian's aapt and links it with the app's resources into
# resources.ap_, writing the R classes of the AARs' packages into generated-sources/r.
set -euo pipefail
base=$1 framework=$2
# nothing to do while the linked resources are newer than everything they come from
if [ -f resources.ap_ ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" aar-files "$0" -newer resources.ap_ | head -n 1)" ]; then
  exit 0
fi
res=() packages=()
rm -rf aars aar-res && mkdir -p aars aar-res classes test-classes generated-sources/r
for file in aar-files/*.aar; do
  name=$(basename "$file" .aar)
  (mkdir -p "aars/$name" && cd "aars/$name" && jar xf "../../$file")
  case $name in monitor|espresso-idling-resource) (cd test-classes && jar xf "../aars/$name/classes.jar"); continue ;; esac
  (cd classes && jar xf "../aars/$name/classes.jar")
  if [ -d "aars/$name/res" ]; then
    cp -r "aars/$name/res" "aar-res/$name"
    res+=(-S "aar-res/$name")
  fi
  # androidx.cardview keeps its given R class, whose attr ids aapt cannot match
  if [ "$name" != cardview ] && [ -s "aars/$name/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aars/$name/AndroidManifest.xml" | head -n 1)")
  fi
done
# aapt2 wrote these resources; three rewrites make them link with aapt and change nothing else
find aar-res -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
  -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
find aar-res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# the given R classes of the app and of cardview are the ones that compile
rm -rf generated-sources/r/com/cyrabex/gissurvey/R.java generated-sources/r/androidx/cardview
