#!/usr/bin/env bash
# The app's start: the stand-in server (stubs/server; the Driver starts it unless it runs, and stops it), then the app
# under Robolectric (VoiceApplication from the manifest, then MainActivity), driven by the user's steps
# (stubs/driver/ai/voice/driver/Driver.kt).
#   bash stubs/start.sh steps.txt     steps from a file
#   bash stubs/start.sh               steps typed on standard input
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/android/resources.ap_ ] || bash android/build-android.sh
if [ $# -gt 0 ]; then
  mvn -q -B test -Dtest=Driver -Dsteps="$(realpath "$1")"
else
  # a forked test JVM reads Maven's commands on its standard input, so the steps run inside Maven's own JVM
  mvn -q -B test-compile
  MAVEN_OPTS="-Drobolectric.usePreinstrumentedJars=false -Xmx3g -Djdk.net.hosts.file=$PWD/stubs/hosts \
    -Djavax.net.ssl.trustStore=$PWD/target/certs/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
    -Djavax.net.ssl.trustStoreType=PKCS12" mvn -o -q -B surefire:test -Dtest=Driver -DforkCount=0 -Dsteps=-
fi
