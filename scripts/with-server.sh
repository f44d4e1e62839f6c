#!/usr/bin/env bash
# Starts the stand-in server (stubs/server/server.py) on 127.0.0.1 ports 80 and 443, runs the
# command given, then stops the server. The server writes target/stub/hosts and
# target/stub/truststore.jks, which surefire's argLine hands to the JVM (see pom.xml).
set -u
cd "$(dirname "$0")/.."
dir=target/stub
mkdir -p "$dir"
rm -f "$dir/ready"
python3 stubs/server/server.py --dir "$dir" >"$dir/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for _ in $(seq 1 150); do
  [ -f "$dir/ready" ] && break
  if ! kill -0 $pid 2>/dev/null; then cat "$dir/server.log"; exit 1; fi
  sleep 0.2
done
if [ ! -f "$dir/ready" ]; then echo "the stand-in server did not start"; cat "$dir/server.log"; exit 1; fi
"$@"
