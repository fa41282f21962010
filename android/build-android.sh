#!/usr/bin/env bash
# Prepares everything Maven cannot do by itself for an Android build:
#  1. AAR -> jar: resolves android/deps-pom.xml (POM collection only), downloads every artifact,
#     turns each AAR's classes.jar (+ libs/*.jar) into a plain jar and writes two flat aggregator
#     POMs (local.android:android-main / android-test, every transitive artifact listed with
#     exclusions *:*) into the local Maven repository. pom.xml depends on those two.
#  2. Resources: aapt (Debian, API 29 framework-res) builds target/android/resources.ap_ from
#     src/main/res + every AAR's res/, ids pinned from the checked-in R.java through public.xml;
#     generates R.java for every AAR package (target/generated-sources/android-r) and the
#     test_config.properties Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
OUT=$ROOT/target/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
LOCAL_REPO=${MAVEN_LOCAL_REPO:-$HOME/.m2/repository}
export MVN_EXTRA="-Dmaven.repo.local=$LOCAL_REPO"
MVN="mvn -q -B $MVN_EXTRA"

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

mkdir -p "$OUT"

# ---- 1. dependency closure: aar.py runs dependency:tree -Dverbose (POM collection only, no artifact
#      download, so untyped AAR edges are fine), pins the highest version seen (Gradle-style), repeats
python3 android/aar.py plan "$OUT" "$LOCAL_REPO"          # -> $OUT/flat-pom.xml, $OUT/plan.tsv
$MVN -f "$OUT/flat-pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
  -DoutputDirectory="$OUT/raw" -Dmdep.useRepositoryLayout=true -Dmdep.copyPom=false
python3 android/aar.py install "$OUT" "$LOCAL_REPO"       # unzip AARs, install jars + aggregators

# ---- source trees for pom.xml: src/main/java split into .kt and .java symlink trees (see pom.xml)
rm -rf target/src-kt target/src-java
(cd src/main/java && find . -name '*.kt' -o -name '*.java') | while read -r f; do
  case "$f" in *.kt) t=target/src-kt ;; *) t=target/src-java ;; esac
  mkdir -p "$t/$(dirname "$f")"; ln -s "$ROOT/src/main/java/$f" "$t/$f"
done

# ---- 2. resources
python3 android/aar.py res "$OUT" "$ROOT"

# ---- 3. Robolectric build-system config (read from the test class path; surefire adds the dir)
mkdir -p "$OUT/test-config/com/android/tools"
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS

# ---- 4. certificate and trust store for the stand-in server's host names (stubs/server)
bash stubs/server/certs.sh
